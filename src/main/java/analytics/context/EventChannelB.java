package analytics.context;

import app.observer.ObserverList;
import video.command.ProgressListener;

/**
 * Observer list of ProgressListener listeners.
 */
public class EventChannelB extends ObserverList<ProgressListener> {
}
