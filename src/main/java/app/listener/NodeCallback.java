/*
 * NodeCallback is an Observable of ProgressListener that adds no members of its own.
 */
package app.listener;

import app.observer.Observable;
import app.observer.ProgressListener;

public interface NodeCallback extends Observable<ProgressListener> {}
