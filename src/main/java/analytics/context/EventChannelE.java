/*
 * Empty ObserverList subclass that backs EventChannels.auxChannel and accepts observers of any
 * type.
 */
package analytics.context;

import app.observer.ObserverList;

public class EventChannelE extends ObserverList<Object> {
}
