/*
 * Abstract Runnable base with no members of its own; subclasses supply run().
 */
package app.camera.task;

public abstract class CameraTask implements Runnable {
}
