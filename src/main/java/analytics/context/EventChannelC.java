/*
 * Empty ObserverList subclass that types EventChannels.collectorChannel for StringEventListener
 * observers.
 */
package analytics.context;

import app.observer.ObserverList;
import app.observer.StringEventListener;

public class EventChannelC extends ObserverList<StringEventListener> {
}
