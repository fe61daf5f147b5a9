/*
 * Shows a frame taken by the card camera, lets the user fit a crop box over it, and saves the
 * cropped area as a JPEG. The frame arrives through the shared FrameHolder singleton, not through
 * the Intent; the Intent carries only the crop box settings and card type. Pressing complete
 * snapshots the crop view's rectangle, scale and matrix, then BitmapSaveTask renders and writes
 * the file off the main thread while a loading dialog shows. The activity returns RESULT_OK only
 * when the file was saved, and finishes either way.
 */
package com.renvozo.library.account.camera.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;

import java.io.File;

import account.sdk.util.AccountSdkUtils;
import app.camera.impl.FrameHolder;
import account.ui.LoadingDialog;
import app.language.DensityUtils;
import com.renvozo.account.util.CommonUtils;

public class AccountCameraConfirmActivity extends AccountSdkBaseCameraActivity implements View.OnClickListener {
    public static final int ACTION_UNSET = 0;
    /**
     * Card type from the Intent, default 1; 3, 4 and 5 change the crop box, other values keep the
     * view's own settings.
     */
    public int cardAction;
    /**
     * 0 keeps the crop view's layout height; a positive value overrides it in pixels.
     */
    public int cardHeight = 0;
    public float cropHeight;
    public float cropPadding;
    public AccountSdkPhotoCropView cropView;
    public float cropWidth;
    public BitmapSaveTask saveTask;
    /**
     * Shared holder whose bitmap is read here and cleared in onDestroy, so the frame is not kept
     * after this screen.
     */
    public FrameHolder bitmapHolder;

    public LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_confirm_activity);
        this.cardHeight = getIntent().getIntExtra("ACCOUNT_CARD_HEIGHT", 0);
        this.cropWidth = getIntent().getFloatExtra("ACCOUNT_CROP_WIDTH", 0f);
        this.cropHeight = getIntent().getFloatExtra("ACCOUNT_CROP_HEIGHT", 0f);
        this.cropPadding = getIntent().getFloatExtra("ACCOUNT_CROP_PADDING", 0f);
        getIntent().getFloatExtra("ACCOUNT_CROP_MARGIN_BOTTOM", 0f);
        this.cardAction = getIntent().getIntExtra("ACCOUNT_CARD_ACTION", 1);
        ImageView backIcon = (ImageView) findViewById(R.id.account_camera_back_iv);
        backIcon.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.accountsdk_camera_confirm_back);
        backText.setOnClickListener(this);
        TextView completeText = (TextView) findViewById(R.id.accountsdk_camera_confirm_complete);
        completeText.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.account_camera_title);
        AccountSdkPhotoCropView cropView = (AccountSdkPhotoCropView) findViewById(R.id.account_camera_confirm_card_v);
        this.cropView = cropView;
        this.bitmapHolder = FrameHolder.instance;

        // Type 3 uses a fixed landscape box ratio (about 1.42 width to height).
        if (3 == this.cardAction) {
            tvTitle.setText(R.string.accountsdk_camera_passport);
            cropView.setClipBoxRatio(1.4219409f);
        } else if (4 == this.cardAction) {
            this.cropView.setClipBoxRadius(0f);
            if (0f == cropWidth || 0f == cropHeight) {
                this.cropView.setClipBoxRatio(0.8368263f);
            } else {
                this.cropView.setClipBoxRatio(this.cropWidth / this.cropHeight);
            }
            if (0f != cropPadding) {
                // Padding is truncated to whole pixels, so 12.7 becomes 12.
                this.cropView.setClipBoxPadding((int) cropPadding);
            }
        } else if (5 == this.cardAction) {
            this.cropView.setClipBoxRadius(0f);
            if (0f == cropWidth || 0f == cropHeight) {
                this.cropView.setClipBoxRatio(0.8368263f);
            } else {
                this.cropView.setClipBoxRatio(this.cropWidth / this.cropHeight);
            }
            if (0f != cropPadding) {
                this.cropView.setClipBoxPadding((int) cropPadding);
            }
        }
        // An invalid or missing frame leaves the crop view empty; saving then does nothing and
        // only finishes the screen.
        if (CommonUtils.isBitmapValid(this.bitmapHolder.bitmap)) {
            this.cropView.setBitmap(this.bitmapHolder.bitmap);
        }

        if(cardHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
            params.height = cardHeight;
            cropView.setLayoutParams(params);
        }

        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The loading dialog is built once here and shown and hidden by the save task.
        LoadingDialog mProgressDialog = new LoadingDialog(this, R.style.accountsdk_dialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setContentView(li.inflate(R.layout.accountsdk_loading_layout, null));
        WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
        // Dim amount 0 means the FLAG_DIM_BEHIND added below darkens nothing behind the dialog.
        lp.dimAmount = 0f;
        lp.width = DensityUtils.dpToPx(153f);
        lp.height = DensityUtils.dpToPx(101f);
        mProgressDialog.getWindow().setAttributes(lp);
        mProgressDialog.getWindow().setGravity(Gravity.CENTER);
        mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog = mProgressDialog;
    }

    /**
     * Recycles and clears the shared frame so the holder does not keep a large bitmap after this
     * screen; a save still in progress is cancelled and recycles the frame once it ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.bitmapHolder) {
            // A save task that has not finished still draws from the same bitmap, so recycling is
            // left to its onCancelled.
            if (null == this.saveTask || this.saveTask.getStatus() == AsyncTask.Status.FINISHED) {
                CommonUtils.recycleBitmap(this.bitmapHolder.bitmap);
            }
            this.bitmapHolder.bitmap = null;
        }
        if (null != this.saveTask) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks that come within 500 ms of the last one, so one tap cannot start two
        // saves.
        if (checkQuickClick(500L)) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.account_camera_back_iv || viewId == R.id.accountsdk_camera_confirm_back) {
            finish();
        } else if (viewId == R.id.accountsdk_camera_confirm_complete) {
            if (null != this.cropView) {
                // Crop values are read on the main thread now, so the background work does not
                // touch the view.
                this.saveTask = new BitmapSaveTask(this.cropView.getCropRect(), this.cropView.getBitmapScale(),
                        this.cropView.getBitmapMatrix());
                // Runs on the shared thread pool rather than the default serial executor.
                this.saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Renders the chosen crop region of the frame into a new bitmap, at most 720 pixels wide, and
     * writes it to the camera crop path. Its result decides whether the activity reports success.
     */
    public class BitmapSaveTask extends AsyncTask<String, Integer, Boolean> {
        public RectF cropRect;
        public Matrix matrix;
        public float scale = 1.0f;
        public Bitmap source;

        public BitmapSaveTask(RectF cropRect, float scale, Matrix matrix) {
            this.cropRect = cropRect;
            this.matrix = matrix;
            this.scale = scale;
            // Keeps its own reference to the frame, so clearing the holder in onDestroy does not
            // take the bitmap away from the running task.
            this.source = bitmapHolder.bitmap;
        }

        @Override
        public void onCancelled(Boolean result) {
            super.onCancelled(result);
            // Frees the frame when the task is cancelled, as onDestroy skips recycling while a
            // task is still running.
            CommonUtils.recycleBitmap(this.source);
        }

        @Override
        public Boolean doInBackground(String... params) {
            boolean doSuccess = false;

            // Without a crop rectangle, a matrix or a valid frame, nothing is written and the
            // result is false.
            if (null != this.cropRect && null != this.matrix && CommonUtils.isBitmapValid(this.source)) {
                int width = (int) this.cropRect.width();
                int height = (int) this.cropRect.height();
                // 宽度超过720时等比缩小
                if (width > 720) {
                    // Example: a crop 1080 by 1520 wide gives scale 0.6667, so the output is 720
                    // by 1013 (1013.33 + 0.5, truncated).
                    float outputScale = 720f / this.cropRect.width();
                    width = 720;
                    height = (int) (outputScale * cropRect.height() + 0.5f);
                }
                Bitmap createdBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createdBitmap);
                Matrix saveMatrix = new Matrix();
                saveMatrix.reset();
                // The bitmap is scaled first, as the crop view shows it on screen.
                saveMatrix.postScale(scale, scale);

                RectF matrixRect = new RectF();
                // Mapping an empty rectangle at the origin gives the screen position of the
                // bitmap's top-left corner under the view's matrix.
                this.matrix.mapRect(matrixRect);

                // Shifts the drawing so the crop box's top-left corner lands at the canvas origin,
                // leaving only the boxed area on the canvas.
                saveMatrix.postTranslate(matrixRect.left - this.cropRect.left, matrixRect.top - cropRect.top);
                if (this.cropRect.width() > 720f) {
                    float outputScale = 720f / cropRect.width();
                    // Applied after the translation, so the whole placed image shrinks together
                    // into the 720-wide canvas.
                    saveMatrix.postScale(outputScale, outputScale);
                }

                canvas.drawBitmap(this.source, saveMatrix, null);

                if (CommonUtils.isBitmapValid(createdBitmap)) {
                    String savePath = AccountSdkUtils.getCameraCropPath();
                    // An older file at the same path is removed first, so a failed save cannot
                    // leave an earlier crop behind as if it were new.
                    if (new File(savePath).exists()) {
                        CommonUtils.deletePath(savePath);
                    }
                    CommonUtils.createFile(savePath);
                    doSuccess = CommonUtils.saveBitmap(createdBitmap, savePath, Bitmap.CompressFormat.JPEG);
                }
            }
            return doSuccess;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On failure no result is set, so the caller sees the default cancelled result.
            if (result) {
                setResult(RESULT_OK);
            }
            finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }
}
