package account.camera.base;

/**
 * Opens the owner's camera when run, for example when posted to run later.
 */
public class DeferredStartRunnable implements Runnable {

    public final CameraPreviewPresenter owner;

    public DeferredStartRunnable(CameraPreviewPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.openCamera();
    }
}
