/*
 * Empty ObserverList subclass that types EventChannels.sessionChannel for ProgressListener
 * observers.
 */
package analytics.context;

import app.observer.ObserverList;
import app.observer.ProgressListener;

public class EventChannelB extends ObserverList<ProgressListener> {
}
