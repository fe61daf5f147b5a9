package account.camera.base;

/**
 * Takes the cover off the owner's preview when run: posted once the preview's first frame has come.
 */
public class DeferredStartRunnable implements Runnable {

    public final CameraPreviewPresenter owner;

    public DeferredStartRunnable(CameraPreviewPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hidePreviewCover();
    }
}
