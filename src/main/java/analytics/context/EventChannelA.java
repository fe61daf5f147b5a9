/*
 * Empty ObserverList subclass that gives EventChannels.networkChannel its own type for Lifecycle2
 * observers.
 */
package analytics.context;

import app.observer.Lifecycle2;
import app.observer.ObserverList;

public class EventChannelA extends ObserverList<Lifecycle2> {
}
