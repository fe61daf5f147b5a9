/*
 * Finishes the download of a web module zip. After the file is written, it hashes the file with
 * MD5 and compares the hex digest with the md5 query parameter of the download URL, which it first
 * decodes from Base64 and RSA-decrypts. On a match it records the new zip name and, unless
 * forceUpdate is set, continues loading through WebH5Utils. On a mismatch or a download error it
 * deletes the file where needed and reports 1005 to the page callback. Both paths clear
 * WebH5Utils.isDownloading, and begin and progress events are ignored.
 */
package account.login.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.secret.MtSecret;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.sdk.http.KeyValue;
import app.support.context.AppContext2;
import app.webh5.module.ModuleTaskParams;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebLog;
import app.webview.callback.WebViewHandler;
import download.file.FileDownloadHandler;
import net.jalvovia.RequestBuilder;

public class ModuleDownloadCallback extends FileDownloadHandler {
    /**
     * Cast to ModuleTaskParams, which supplies the module name, zip name, forceUpdate flag and
     * page callback.
     */
    public final WebViewHandler.ActionCallback listener;
    public final File file;
    /**
     * Download URL; its md5 query parameter carries the encrypted expected digest.
     */
    public final String url;

    public ModuleDownloadCallback(String path, WebViewHandler.ActionCallback listener, File file, String url) {
        super(path);
        this.listener = listener;
        this.file = file;
        this.url = url;
    }

    @Override
    public void onBegin(long total, long tempTotal) {

    }

    @Override
    public void onProgress(long total, long tempTotal, long pos) {

    }

    @Override
    public void onComplete(long retCode, long dataSize, long downloadSize) {
        AccountSdkLog.logDebug("onWriteFinish success");

        // retCode and the sizes are not checked; success depends only on the digest comparison.
        boolean validate = validateMD5(file, url);

        if (validate) {
            AccountSdkLog.logDebug("validate success");
            if (listener != null) {
                ModuleTaskParams params = (ModuleTaskParams) listener;
                WebLog.debug("MTCommandWebH5Utils", "downloadModule: success " + params.moduleName);
                WebH5Utils.saveNewZipFileName(params.moduleName, params.zipFileName);
                // Clears the global in-progress flag; a failed check clears it in the else branch
                // below.
                WebH5Utils.isDownloading = false;
                // With forceUpdate set, nothing more happens after the zip name is recorded;
                // otherwise the module is loaded from external storage and the page callback is
                // passed along.
                if (!params.forceUpdate) {
                    WebH5Utils.runOnExternalStorage(params.moduleName, null, params.callback);
                }
            }
        } else {
            AccountSdkLog.logDebug("validate false");
            if (file.exists()) {
                // The mismatched file is removed so it is not picked up later; the result of the
                // delete is only logged.
                boolean delete = file.delete();
                AccountSdkLog.logDebug("validate false " + delete);
            }
            notifyFailed();
        }
    }

    @Override
    public void notifyError(RequestBuilder req, int err, Exception e) {
        AccountSdkLog.logDebug(new StringBuilder("error").append(e.toString()).toString());
        notifyFailed();
    }

    /** Clears the in-progress flag and tells a waiting page that the module failed (1005). */
    private void notifyFailed() {
        if (listener != null) {
            ModuleTaskParams params = (ModuleTaskParams) listener;
            WebH5Utils.isDownloading = false;
            // Downloads marked forceUpdate report nothing to the page on failure.
            if (!params.forceUpdate) {
                WebH5Utils.ResultCallback callback = params.callback;
                if (callback != null) {
                    ((CommonWebView) callback).onModuleUnzipResult(1005, false);
                }
            }
        }
    }

    /**
     * Returns true only when the file is a regular file that hashes without error, the URL has a
     * non-empty md5 parameter, and that parameter decrypts to exactly the computed hex digest. Any
     * exception along the way leaves the result false.
     */
    private static boolean validateMD5(final File file, String source) {
        boolean validate = false;

        final Context context = AppContext2.context;

        String checkMD5 = null;
        if (file.exists() && file.isFile()) {
            FileInputStream in = null;
            try {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // The whole file is mapped read-only and fed to the digester in one update, with
                // file.length() setting the mapped size.
                MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                digester.update(byteBuffer);
                byte[] bytes = digester.digest();

                // An MD5 digest is always 16 bytes, so the loop runs 16 times and the buffer holds
                // 32 hex characters.
                final int length = digester.digest().length;
                StringBuffer hexDigestBuffer = new StringBuffer(length * 2);
                for (int i = 0; i < length; i++) {
                    // Each byte is split into its high and low nibble; for example, byte 0x3A
                    // appends hexDigits[3] and then hexDigits[10].
                    char high = KeyValue.hexDigits[(bytes[i] & 0xf0) >> 4];
                    char low = KeyValue.hexDigits[bytes[i] & 0xf];
                    hexDigestBuffer.append(high);
                    hexDigestBuffer.append(low);
                }

                checkMD5 = hexDigestBuffer.toString();
            } catch (Exception e) {
                // checkMD5 stays null, validation fails
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                    }
                }
            }
        }

        boolean urlValidate = false;
        if (!TextUtils.isEmpty(checkMD5)) {
            final String ret = Uri.parse(source).getQueryParameter("md5");
            if (!TextUtils.isEmpty(ret)) {
                urlValidate = true;
            }

            try {
                if (urlValidate) {
                    // The cipher is built once and cached in the static KeyValue.cipher. If setup
                    // throws, null is cached, so the next call tries again, while this call fails
                    // through the outer catch and returns false.
                    if (KeyValue.cipher == null) {
                        Cipher cipher = null;
                        try {
                            // The key resource string goes through MtSecret.ToolMtEncode and then
                            // Base64 decoding to give the X.509-encoded public key bytes.
                            final byte[] MTDecMtEncBase64Encode = Base64.decode(MtSecret.ToolMtEncode(context.getString(R.string.account_rsa_public_key), false), Base64.DEFAULT);
                            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                            final PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(MTDecMtEncBase64Encode));
                            // Decrypting with the public key recovers only data that was encrypted
                            // with the matching private key.
                            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                            cipher.init(Cipher.DECRYPT_MODE, publicKey);
                        } catch (Exception e) {
                            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                        }
                        KeyValue.cipher = cipher;
                    }

                    byte[] enc = Base64.decode(ret, Base64.DEFAULT);
                    byte[] decryptedData = KeyValue.cipher.doFinal(enc);
                    // The comparison is exact and case-sensitive, and the decrypted bytes are
                    // turned into text with the platform default charset.
                    validate = TextUtils.equals(checkMD5, new String(decryptedData));
                }
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
        return validate;
    }
}
