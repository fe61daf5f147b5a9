/*
 * Hosts the card capture fragment and reacts to its camera callbacks, showing the card frame once
 * the camera is configured and a tip dialog when camera permission handling reports back. Hardware
 * keys such as camera, enter and volume trigger a photo through the fragment. When a child screen
 * opened with request code 1 returns RESULT_OK, this activity passes RESULT_OK on and closes.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

import androidx.fragment.app.FragmentTransaction;

import account.camera.CameraFragment;
import account.camera.CardCaptureFragment;
import account.ui.DismissAndFinishClickListener;
import account.ui.TipDialog;

public class AccountSdkCameraActivity extends AccountSdkBaseCameraActivity implements CameraFragment.CameraFragmentListener {
    public CardCaptureFragment cameraDemoFragment;

    public boolean cameraOpened = false;

    /**
     * A requestCode of 0 or less starts the screen without waiting for a result.
     */
    public static void start(Activity context, int cardAction, int requestCode) {
        Intent intent = new Intent(context, AccountSdkCameraActivity.class);
        intent.putExtra("ACCOUNT_CARD_ACTION", cardAction);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCameraStarted() {
        // If the fragment's cover view does not exist yet, only the flag is set on the fragment.
        if (null != cameraDemoFragment) {
            View coverView = cameraDemoFragment.coverView;
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            } else {
                cameraDemoFragment.cardHidden = false;
            }
        }
    }

    @Override
    public void onCameraError() {

    }

    @Override
    public void onCameraPermissionResult(List<MTCamera.SecurityProgram> list) {
        // The dialog is built on the first call and reused later; its confirm button dismisses it
        // and finishes, through DismissAndFinishClickListener.
        if(dialog == null) {
            final TipDialog.Builder builder = new TipDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            final TipDialog dialog = new TipDialog(builder.context, R.style.AccountMDDialog_Compat_Alert);

            //加载弹窗布局
            View layout = inflater.inflate(R.layout.accountsdk_dialog_common_layout, null);

            //确定按钮
            View confirmButton = layout.findViewById(R.id.account_dialog_confirm_btn);
            confirmButton.setOnClickListener(new DismissAndFinishClickListener(builder, dialog));

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(layout);
            this.dialog = dialog;
        }
        dialog.show();
    }

    @Override
    public void onCameraConfigured(MTCamera.CameraHost cameraHost) {
        // Marks that the camera is running; the card frame becomes visible, or the fragment's flag
        // is set if its view is not built yet.
        cameraOpened = true;
        if (null != cameraDemoFragment) {
            View frameView = cameraDemoFragment.cardView;
            if (frameView != null) {
                frameView.setVisibility(View.VISIBLE);
            } else {
                cameraDemoFragment.cardHidden = false;
            }
        }
    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_activity);
        final int cardAction = getIntent().getIntExtra("ACCOUNT_CARD_ACTION", 1);
        // On a fresh start a new fragment gets the card type as an argument; after recreation the
        // fragment restored by the manager is found by its container id.
        if (savedInstanceState == null) {
            cameraDemoFragment = new CardCaptureFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("ACCOUNT_CARD_ACTION", cardAction);
            cameraDemoFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_camera_demo_common, cameraDemoFragment);
            transaction.commit();
            // Runs the commit now so the fragment is attached before the camera callbacks can use
            // it.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            cameraDemoFragment = (CardCaptureFragment) getSupportFragmentManager().findFragmentById(R.id.fl_camera_demo_common);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // These keys are consumed both on press and on release, so volume keys do not change
        // volume here; only the release takes a photo, and repeats within 500 ms are ignored.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (checkQuickClick(500L)) {
                        return true;
                    }

                    if (null != cameraDemoFragment) {
                        cameraDemoFragment.takePicture();
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
