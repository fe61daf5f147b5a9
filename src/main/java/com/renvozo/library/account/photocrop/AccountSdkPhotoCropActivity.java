/*
 * Lets the user pick a region of an image, saves that region as a JPEG and returns the saved path
 * to the calling activity. startForResult builds the intent, and onCreate applies the crop
 * settings to the view, builds a loading dialog and starts LoadOriginalTask. That task decodes and
 * EXIF-rotates the image off the UI thread into originalBitmap, then either hands it to the crop
 * view or shows an error dialog. Tapping confirm copies the view's crop rectangle, scale and
 * matrix into a CropBitmapTask, which draws the selected region into a new bitmap at most 720 px
 * wide, writes it to savedPath, sets the result and finishes. onDestroy cancels both tasks and
 * dismisses the dialogs.
 */
package com.renvozo.library.account.photocrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.util.AccountSdkLog;

import app.account.ui.PhotoCropDismissListener;
import app.account.ui.dialog.AccountSdkDialog;
import app.account.ui.dialog.DialogDismissClickListener;
import account.ui.LoadingDialog;
import account.sdk.util.AccountSdkUtils;
import app.language.DensityUtils;
import com.renvozo.account.util.CommonUtils;
import app.support.context.AppContext2;

import java.io.File;
import java.io.InputStream;

public class AccountSdkPhotoCropActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    public static final int RESULT_CODE_DEFAULT = 0; //取消或失败时返回的结果码

    public AccountSdkPhotoCropView cropView;
    public LoadOriginalTask loadTask;
    public CropBitmapTask cropTask;
    public LoadingDialog progressDialog;
    public AccountSdkCropExtra cropExtra;
    /**
     * Written by LoadOriginalTask on a background thread and read by CropBitmapTask, so a crop
     * only produces output after loading has succeeded.
     */
    public Bitmap originalBitmap;
    public String savedPath = "";
    public String resultKey;
    public AccountSdkDialog errorDialog;

    /**
     * 压缩后的图片路径
     */
    public String compressedPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_photo_crop_activity);

        // Keyed by the class's simple name, the same key startForResult uses; when the extra is
        // absent the crop view keeps its own defaults.
        cropExtra = getIntent().getParcelableExtra(AccountSdkCropExtra.class.getSimpleName());
        findViewById(R.id.account_crop_cancel).setOnClickListener(this);
        findViewById(R.id.account_crop_sure).setOnClickListener(this);

        cropView = (AccountSdkPhotoCropView) findViewById(R.id.pcv_crop_photo);
        if (cropExtra != null) {
            cropView.setClipBoxPadding(cropExtra.clipBoxPadding);
            cropView.setClipBoxRadius(cropExtra.clipBoxRadius);
            cropView.setClipBoxRatio(cropExtra.clipBoxRatio);
            cropView.setClipBoxWidth(cropExtra.clipBoxWidth);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The loading dialog is 153 by 101 dp and centred, and it can be dismissed with Back but
        // not by touching outside it; both tasks reuse this one instance.
        LoadingDialog loadingDialog = new LoadingDialog(this, R.style.accountsdk_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(inflater.inflate(R.layout.accountsdk_loading_layout, null));
        WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
        layoutParams.dimAmount = 0;
        layoutParams.width = DensityUtils.dp2px(153);
        layoutParams.height = DensityUtils.dp2px(101);
        loadingDialog.getWindow().setAttributes(layoutParams);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog = loadingDialog;

        // Fetched here and fetched again in CropBitmapTask if it is still empty there.
        savedPath = AccountSdkUtils.getCropPath();

        String mOriPicPath = getIntent().getStringExtra("ACCOUNT_PATH_ORI");
        // Names the result extra that carries the saved path; when it is null or empty the
        // activity returns RESULT_OK with no data.
        resultKey = getIntent().getStringExtra("ACCOUNT_PATH_TAG");
        //设置图片原始路径，图片路径以及压缩路径

        File file = new File(AppContext2.context.getExternalFilesDir(null), "photoCrop/compressed.jpg");
        compressedPath = file.getAbsolutePath();

        AccountSdkLog.logDebug("mOriPicPath:" + mOriPicPath);
        //异步加载原图，按 EXIF 方向旋转后载入内存
        loadTask = new LoadOriginalTask();
        // Uses the thread-pool executor instead of AsyncTask's default serial executor; the path
        // goes in as a one-element String array that doInBackground unpacks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{mOriPicPath});
    }

    /**
     * Puts only the source path and the crop settings in the intent, so resultKey stays null
     * unless the caller also adds ACCOUNT_PATH_TAG.
     */
    public static void startForResult(Activity activity, String originalPath, AccountSdkCropExtra cropExtra, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", originalPath);
        intent.putExtra(AccountSdkCropExtra.class.getSimpleName(), cropExtra);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Declared with a raw AsyncTask type, so the parameters and result are plain Objects: a String
     * array goes in and a Boolean comes out.
     */
    public class LoadOriginalTask extends AsyncTask {

        public final AccountSdkPhotoCropActivity activity = AccountSdkPhotoCropActivity.this;

        public String originalPath;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            if (objects != null && objects.length > 0) {
                originalPath = ((String[]) objects)[0];
                // Replaces any earlier file at compressedPath with a new empty one before decoding
                // starts.
                if (new File(compressedPath).exists()) {
                    CommonUtils.deletePath(compressedPath);
                }
                CommonUtils.createFile(compressedPath);

                try {
                    // Exceptions are only logged here, so a failed decode leaves originalBitmap
                    // invalid and the method returns false.
                    originalBitmap = loadBitmap(getApplication(), originalPath);
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
                return CommonUtils.isBitmapValid(originalBitmap);
            }
            AccountSdkLog.logDebug("CompressOriTask params = " + objects);
            return Boolean.FALSE;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            Boolean result = (Boolean) o;
            // On failure it shows an error dialog; the dismiss listener receives this task, whose
            // activity field refers to the enclosing activity.
            if (result) {
                cropView.setBitmap(originalBitmap);
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                AccountSdkDialog.Builder builder = new AccountSdkDialog.Builder(AccountSdkPhotoCropActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final AccountSdkDialog dialog = new AccountSdkDialog(builder.context, R.style.AccountMDDialog_Compat_Alert);
                View thisView = inflater.inflate(R.layout.accountsdk_dialog_photo_error, null);
                thisView.findViewById(R.id.account_dialog_confirm_btn).setOnClickListener(new DialogDismissClickListener(builder, dialog));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(thisView);
                errorDialog = dialog;
                errorDialog.setOnDismissListener(new PhotoCropDismissListener(this));
                errorDialog.show();
            }
        }
    }

    /**
     * Holds the crop-view state captured at click time, so later changes to the view do not affect
     * a crop that is already running.
     */
    public class CropBitmapTask extends AsyncTask {
        public RectF cropRect;
        public Matrix bitmapMatrix;
        public float scale = 1f;

        public CropBitmapTask(RectF cropRect, float scale, Matrix bitmapMatrix) {
            this.cropRect = cropRect;
            this.bitmapMatrix = bitmapMatrix;
            this.scale = scale;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Boolean result = Boolean.FALSE;
            if (cropRect != null
                    && this.bitmapMatrix != null
                    && CommonUtils.isBitmapValid(originalBitmap)) {
                int width = (int) cropRect.width();
                int height = (int) cropRect.height();
                // Caps the output width at 720 and keeps the aspect ratio. For example, a
                // 1080×1440 crop gives a scale of about 0.667 and a height of
                // (int)(1440×0.667+0.5) = 960.
                if (width > 720) {
                    width = 720;
                    float wScale = width / cropRect.width();
                    height = (int) (cropRect.height() * wScale + 0.5f);
                }
                Bitmap croppedBM = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(croppedBM);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postScale(scale, scale);
                RectF targetRectF = new RectF();
                // Mapping an empty rect at the origin gives the point where bitmapMatrix places
                // the bitmap's top-left corner. Subtracting the crop rect's corner then moves the
                // crop's top-left to the canvas origin.
                bitmapMatrix.mapRect(targetRectF);
                matrix.postTranslate(targetRectF.left - cropRect.left, targetRectF.top - cropRect.top);
                // Applies the same 720 px width scale to the drawing so the image content matches
                // the smaller canvas.
                if (cropRect.width() > 720) {
                    float wScale = 720 / cropRect.width();
                    matrix.postScale(wScale, wScale);
                }
                canvas.drawBitmap(originalBitmap, matrix, null);

                if (TextUtils.isEmpty(savedPath)) {
                    savedPath = AccountSdkUtils.getCropPath();
                }
                // Removes any earlier output before saving; the task's result is whatever
                // saveBitmap returns.
                CommonUtils.deletePath(savedPath);
                result = CommonUtils.saveBitmap(croppedBM, savedPath, Bitmap.CompressFormat.JPEG);
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            Boolean result = (Boolean) o;
            progressDialog.dismiss();
            if (result) {
                // Only attaches the path when both the path and the result key are non-empty;
                // otherwise the caller gets RESULT_OK with no data.
                if (TextUtils.isEmpty(savedPath) || TextUtils.isEmpty(resultKey)) {
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(resultKey, savedPath);
                    setResult(RESULT_OK, intent);
                }
            } else {
                setResult(RESULT_CODE_DEFAULT);
            }
            finish();
        }
    }

    /**
     * 加载图片
     */
    public final Bitmap loadBitmap(Context context, String mImagePath) throws OutOfMemoryError {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills the size fields of opts and returns no
        // pixels.
        Bitmap mBitmap = BitmapFactory.decodeFile(mImagePath, opts);
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            // Paths starting with content are read as URIs through the ContentResolver; every
            // other path is read directly as a file.
            if (mImagePath.startsWith("content")) {
                mBitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(mImagePath)), null, opts);
            } else {
                mBitmap = BitmapFactory.decodeFile(mImagePath, opts);
            }
        } catch (Exception e) {
            return null;
        }
        //判断图片旋转角度并旋转
        int degree = -1;
        try {
            androidx.exifinterface.media.ExifInterface exif;
            if (mImagePath.startsWith("content")) {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(mImagePath));
                exif = new androidx.exifinterface.media.ExifInterface(in);
            } else {
                exif = new androidx.exifinterface.media.ExifInterface(mImagePath);
            }
            // The EXIF Orientation tag is parsed as an int and 0 is treated as 1; if the tag
            // cannot be read, degree stays -1 and is still passed to rotateBitmapByExif.
            degree = Integer.parseInt(exif.getAttribute("Orientation"));
            if (degree == 0) {
                degree = 1;
            }
        } catch (Exception e) {
        }
        if (degree != 1) {
            mBitmap = CommonUtils.rotateBitmapByExif(mBitmap, degree, true);
        }
        return mBitmap;
    }

    @Override
    public void onClick(View v) {
        // When checkQuickClick(500) returns true the click is dropped, which stops double taps
        // from starting two crop tasks.
        if (checkQuickClick(500)) {
            return;
        }
        if (v.getId() == R.id.account_crop_cancel) {
            setResult(RESULT_CODE_DEFAULT);
            finish();
        } else if (v.getId() == R.id.account_crop_sure) {
            // Snapshots the crop rectangle, scale and matrix on the UI thread before the
            // background crop starts.
            if (cropView != null) {
                cropTask = new CropBitmapTask(cropView.getCropRect(), cropView.getBitmapScale(), cropView.getBitmapMatrix());
                cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancels with interrupt so a load or crop still running does not deliver its result
            // to a destroyed activity.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (cropTask != null) {
            cropTask.cancel(true);
            cropTask = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        try {
            // Any exception from dismissing the error dialog is logged rather than thrown out of
            // onDestroy.
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }
}
