/*
 * Receives progress updates and completion or cancellation notices.
 */
package video.command;

public interface ProgressListener {
	void onProgress(float progress);
	void onComplete();
	void onCancel();
}
