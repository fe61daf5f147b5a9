/*
 * Wraps an upload token string, and PuffUploader detects a failed parse by identity with the
 * shared EMPTY instance.
 */
package upload.task;

public final class UploadToken {

    public static UploadToken EMPTY = new UploadToken("", "", "");
    public final String token;

    public UploadToken(String returnUrl, String token, String prefix) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
