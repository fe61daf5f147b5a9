/*
 * Passes every progress, completion and cancel event unchanged to the listener it wraps.
 */
package video.command;

public class DelegatingProgressListener implements ProgressListener {
	private final ProgressListener delegate;
	
	public DelegatingProgressListener(ProgressListener delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void onProgress(float progress) {
		delegate.onProgress(progress);
	}

	@Override
	public void onComplete() {
		delegate.onComplete();
	}
	@Override
	public void onCancel() {
		delegate.onCancel();
	}
}
