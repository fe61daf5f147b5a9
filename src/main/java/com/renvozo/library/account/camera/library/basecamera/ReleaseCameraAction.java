/*
 * Queued action that releases the controller wrapped by a StateCamera. Its canRun always returns
 * true, so ActionRunner executes it as soon as it reaches the queue head.
 */
package com.renvozo.library.account.camera.library.basecamera;

public class ReleaseCameraAction extends StateCamera.CameraAction {

    private final StateCamera stateCamera;

    public ReleaseCameraAction(StateCamera stateCamera) {
        this.stateCamera = stateCamera;
    }

    @Override
    public void execute() {
        // Leaves StateCamera.state unchanged.
        stateCamera.camera.release();
    }

    @Override
    public boolean canRun() {
        return true;
    }

    @Override
    public String toString() {
        return "Release Camera";
    }
}
