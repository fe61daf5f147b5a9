/*
 * Captures a photo of a card or face and turns it into a cropped bitmap for a confirmation screen.
 * The ACCOUNT_CARD_ACTION argument sets the mode, which decides the camera facing, the title and
 * whether the torch row is shown. A shutter click runs takePicture, which asks the presenter's
 * state camera for a picture rotated to match the device orientation. setupCamera, given the
 * resulting PictureInfo, starts a CaptureTask. That task reads the card view's bounds on the UI
 * thread, then rotates, mirrors and crops the image in the background, stores it in FrameHolder
 * and opens AccountCameraConfirmActivity with the crop geometry.
 */
package account.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.widget.AccountSdkCardView;
import com.renvozo.library.account.util.AccountSdkLog;

import account.sdk.util.AccountSdkUtils;
import account.camera.base.CameraPreviewPresenter;
import app.camera.impl.FrameHolder;
import com.renvozo.account.util.CommonUtils;

/**
 * 拍照页面
 */
public class CardCaptureFragment extends CameraFragment implements View.OnClickListener {

    /**
     * Equals the value cardAction keeps when the fragment has no arguments at all.
     */
    public static final int DEFAULT_ACTION = 0;

    /**
     * Most recent task started by setupCamera; onDestroy cancels it and clears this field.
     */
    public CaptureTask captureTask = null;
    /**
     * Starts true, so onViewCreated leaves cardView's visibility as the layout sets it unless this
     * is cleared before the view is created.
     */
    public boolean cardHidden = true;
    public View coverView;
    public View torchButton;
    public AccountSdkCardView cardView;
    /**
     * Read in onCreate; it is 1 when arguments exist without the key, and stays 0 when there are
     * no arguments. 3 selects the passport title, 5 selects face capture, and 4 hides the torch
     * row.
     */
    public int cardAction;

    /**
     * Flips the torch between TORCH and OFF, only when a camera host exists, it reports flash
     * support and permissionGranted is set. In every other case the button is shown unselected, so the
     * button state always ends up matching the last mode requested here.
     */
    public static void toggleTorch(CardCaptureFragment cardCaptureFragment) {
        boolean torchOn = false;

        MTCamera.CameraHost cameraInfo = cardCaptureFragment.cameraHost;
        if (cameraInfo != null) {
            // The host must be a CameraInfoImpl; any other CameraHost type throws
            // ClassCastException here.
            CameraInfoImpl info = (CameraInfoImpl) cameraInfo;
            if (info.flashSupported && cardCaptureFragment.permissionGranted) {
                // Any mode other than TORCH, including a null flashMode, turns the torch on; only
                // TORCH turns it off.
                if (!MTCamera.FlashMode.TORCH.equals(info.flashMode)) {
                    torchOn = true;
                    cardCaptureFragment.camera.setFlashMode(MTCamera.FlashMode.TORCH);
                } else {
                    cardCaptureFragment.camera.setFlashMode(MTCamera.FlashMode.OFF);
                    torchOn = false;
                }
            }
        }

        if (torchOn) {
            cardCaptureFragment.torchButton.setSelected(true);
        } else {
            cardCaptureFragment.torchButton.setSelected(false);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // cardAction and cameraFacing are both set before super.onCreate is called, so they are in
        // place when the base onCreate runs.
        Bundle arguments = getArguments();
        if (arguments != null) {
            cardAction = arguments.getInt("ACCOUNT_CARD_ACTION", 1);
        }
        // 人脸拍摄
        if (5 == cardAction) {
            cameraFacing = 0;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Only acts while camera.isOpened() is false. Without permissionGranted, a null permission result
     * is reported to the callback; with it, capture proceeds only if the presenter is not open and
     * its state camera allows capture.
     */
    public void takePicture() {
        if (!camera.isOpened()) {
            // Without permission the callback receives null and nothing is captured; with no
            // callback the request is simply dropped.
            if (!permissionGranted) {
                if (callback != null) {
                    callback.onCameraPermissionResult(null);
                }
            } else {
                CameraPreviewPresenter presenter = (CameraPreviewPresenter) camera;
                boolean isCaptured = false;
                // If the presenter is open or its state camera refuses capture, the warning is
                // logged, onAutoFocusDone is called and the method returns without a picture.
                if (presenter.isOpened() || !presenter.stateCamera.canCapture()) {
                    AccountSdkLog.logWarning("Current camera state is not allow to take jpeg picture.");
                    presenter.onAutoFocusDone();
                } else {
                    isCaptured = true;
                }

                if (!isCaptured) {
                    return;
                }

                if (presenter.stateCamera.canCapture()) {
                    // resumePending is cleared and the latest sensor orientation is recorded on
                    // the presenter before the shot.
                    presenter.resumePending = false;
                    int orientation = presenter.orientationListener.lastOrientation;
                    presenter.orientation = orientation;
                    int displayOrientation = 0;
                    // An unknown orientation leaves the rotation at 0. A back camera mounted at 90
                    // with the device at 270 gives (90+270)%360 = 0. A front camera at 270 with
                    // the device at 90 gives (270-90+360)%360 = 180; the +360 keeps the value
                    // non-negative before the modulo when the device angle exceeds the mount
                    // angle.
                    if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        CameraInfoImpl info = presenter.cameraInfo;
                        if (info.facing == MTCamera.Facing.FRONT) {
                            displayOrientation = info.orientation - orientation + 360;
                        } else {
                            displayOrientation = info.orientation + orientation;
                        }

                        displayOrientation %= 360;
                    }
                    presenter.stateCamera.takePicture(displayOrientation, false, true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // lifecycle call flag of the base fragment
        super.onDestroy();
        // The camera is released after super.onDestroy. A running CaptureTask is then cancelled
        // with interruption, so AsyncTask skips its onPostExecute.
        camera.release();
        if (captureTask != null) {
            captureTask.cancel(true);
            captureTask = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shutter and back buttons go through onClick; the torch button and its text label
        // each toggle the torch directly.
        view.findViewById(R.id.account_camera_take_iv).setOnClickListener(this);
        torchButton = view.findViewById(R.id.account_camera_torch_btn);
        // Starts unselected, which matches what toggleTorch shows when no torch is on.
        torchButton.setSelected(false);
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch(CardCaptureFragment.this);
            }
        });
        view.findViewById(R.id.account_camera_torch_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch(CardCaptureFragment.this);
            }
        });
        view.findViewById(R.id.account_camera_back_iv).setOnClickListener(this);

        TextView titleTextView = view.findViewById(R.id.account_camera_title);
        // 护照
        if (3 == cardAction) {
            titleTextView.setText(R.string.accountsdk_camera_passport);
        }
        cardView = view.findViewById(R.id.account_camera_card_v);
        cardView.setAction(cardAction);
        if (!cardHidden) {
            cardView.setVisibility(View.VISIBLE);
        }
        coverView = view.findViewById(R.id.account_camera_cover_v);
        RelativeLayout torchRelativeLayout = view.findViewById(R.id.account_camera_torch_rl);
        // For face capture the passport or default title is replaced and the torch row is hidden;
        // action 4 hides the torch row only.
        if (5 == cardAction) {
            torchRelativeLayout.setVisibility(View.GONE);
            titleTextView.setText(R.string.accountsdk_camera_face);
        }
        if (4 == cardAction) {
            torchRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupCamera(MTCamera.CameraHost info, MTCamera.PictureInfo pictureInfo) {
        // The task runs on the shared thread pool rather than AsyncTask's serial executor. The
        // field keeps only the newest task, so onDestroy cancels only that one.
        captureTask = new CaptureTask(pictureInfo, info);
        captureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_camera_take_iv) {
            takePicture();
        } else if (v.getId() == R.id.account_camera_back_iv) {
            finishActivity();
        }
    }

    public class CaptureTask extends AsyncTask<Void, Void, Boolean> {
        public MTCamera.PictureInfo pictureInfo;
        public RectF cropBounds;

        public CaptureTask(MTCamera.PictureInfo pictureInfo, MTCamera.CameraHost info) {
            this.pictureInfo = pictureInfo;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, so cardView's position is read there in view pixels. A view
            // that has not been laid out gives a zero-size rect, which later selects the
            // full-frame crop.
            cropBounds = new RectF();
            cropBounds.set(cardView.getLeft(), cardView.getTop(), cardView.getRight(), cardView.getBottom());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap output = null;
            try {
                // The picture bytes are decoded with sampling toward 720 by 1280 to bound memory.
                Bitmap bitmap = CommonUtils.decodeSampledBitmap(pictureInfo.data, 720, 1280);
                // Extra rotation applied after the EXIF step. With displayRotation 0 it is 90 for
                // cards and 270 for face capture; with 90 it is 0 and 180.
                float delta = (float) ((CameraInfoImpl) cameraHost).displayRotation;
                if (cardAction == 5) {
                    delta = 270 - delta;
                } else {
                    delta = 90 - delta;
                }
                int exifRotation = pictureInfo.exifRotation;
                boolean needMirror = pictureInfo.needMirror;
                RectF cropRect = pictureInfo.cropRect;
                Bitmap exifRotatedBitmap = null;
                // EXIF rotation, optional mirroring and the picture's own cropRect are applied in
                // that order. A null or recycled decode, or any failure here, leaves
                // exifRotatedBitmap null.
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        Bitmap rotatedBitmap = AccountSdkUtils.rotateBitmap(bitmap, exifRotation, true);
                        bitmap = rotatedBitmap;
                        if (needMirror) {
                            bitmap = AccountSdkUtils.mirrorBitmap(rotatedBitmap, true);
                        }
                        exifRotatedBitmap = AccountSdkUtils.cropBitmap(bitmap, cropRect, true);
                    } catch (Exception ex) {
                        AccountSdkLog.logErrorWithThrowable(ex.toString(), ex);
                    }
                }

                Bitmap rotateBitmap = AccountSdkUtils.rotateBitmap(exifRotatedBitmap, delta, true);
                int bmpWidth = rotateBitmap.getWidth();
                int bmpHeight = rotateBitmap.getHeight();
                // The pixel rect is replaced by fractions of the rotated bitmap, as the 0,0,1,1
                // fallback shows. Example: a 720x1280 bitmap and a 1080x680 card view give
                // scaleRate 720/1080 = 0.667 and bottom 680*0.667/1280 ≈ 0.354. A crop margin of
                // 100 gives top 100/1280/2 ≈ 0.039.
                if (cropBounds.width() != 0 && cropBounds.height() != 0) {
                    float scaleRate = 1.0f * bmpWidth / cropBounds.width();
                    float cropMarginBottom = cardView.getCropMarginBottom();
                    cropBounds.set(0, cropMarginBottom / (float) bmpHeight / 2, 1f, cropBounds.height() * scaleRate / (float) bmpHeight);
                } else {
                    cropBounds.set(0f, 0f, 1f, 1f);
                }
                output = AccountSdkUtils.cropBitmap(rotateBitmap, cropBounds, true);

                // The result reaches the next screen through the shared FrameHolder instance; the
                // intent carries only crop numbers and the action.
                FrameHolder.instance.bitmap = output;
            } catch (Exception ex) {
                AccountSdkLog.logErrorWithThrowable(ex.toString(), ex);
            } catch (OutOfMemoryError ex) {
                AccountSdkLog.logErrorWithThrowable(ex.toString(), ex);
            }
            // Any Exception or OutOfMemoryError above is only logged. The task then returns
            // isBitmapValid of output, which is still null if the failure came before the final
            // crop.
            return CommonUtils.isBitmapValid(output);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success with an attached activity, the confirm screen starts with request code 1
            // and cardView's crop geometry, all zeros if cardView is null; ACCOUNT_CARD_HEIGHT is
            // always 0. Failure closes the screen, and success with no activity does nothing.
            if (result) {
                if (getActivity() != null) {
                    float actionCropWidth = 0;
                    float actionCropHeight = 0;
                    float cropPadding = 0;
                    float cropMarginBottom = 0;
                    if (cardView != null) {
                        actionCropWidth = cardView.getScaledBmpWidth();
                        actionCropHeight = cardView.getScaleBmpHeight();
                        cropPadding = cardView.getCropPadding();
                        cropMarginBottom = cardView.getCropMarginBottom();
                    }
                    ComponentActivity activity = getActivity();
                    Intent intent = new Intent(activity, AccountCameraConfirmActivity.class);
                    intent.putExtra("ACCOUNT_CARD_HEIGHT", 0);
                    intent.putExtra("ACCOUNT_CROP_WIDTH", actionCropWidth);
                    intent.putExtra("ACCOUNT_CROP_HEIGHT", actionCropHeight);
                    intent.putExtra("ACCOUNT_CROP_PADDING", cropPadding);
                    intent.putExtra("ACCOUNT_CROP_MARGIN_BOTTOM", cropMarginBottom);
                    intent.putExtra("ACCOUNT_CARD_ACTION", cardAction);
                    activity.startActivityForResult(intent, 1);
                }
            } else {
                finishActivity();
            }
        }
    }
}
