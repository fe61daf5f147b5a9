/*
 * Runs a camera preview inside a fragment and reports on it to the host. onCreate checks the
 * camera permission and builds a CameraPreviewPresenter over a StateCamera that wraps
 * CameraController2, then stores it in camera. The presenter's overridden callbacks pass starts,
 * info changes, errors and closes on to the attached listener. onViewCreated gives the presenter
 * its layout and a SurfaceView whose holder becomes the preview display. After that the lifecycle
 * drives the camera in a fixed order: onStart starts the presenter, onResume starts the preview,
 * onPause stops it and onStop closes the camera, while saved state and permission results pass
 * straight through to it.
 */
package account.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;

import java.util.List;

import account.camera.base.CameraPreviewPresenter;
import app.camera.preview.CameraController;
import app.camera.preview.CameraController2;

/**
 * Base fragment of the account camera screens (written from its callers: CardCaptureFragment and
 * AccountSdkCameraActivity). It owns the camera presenter and drives it with the fragment's
 * lifecycle; the hosting activity hears of the camera through CameraFragmentListener.
 */
public class CameraFragment extends Fragment {

    /**
     * The host context implements this to hear about the camera. onAttach picks it up only when
     * the context implements it, and every call site checks for null, so a host without it simply
     * gets no events.
     */
    public interface CameraFragmentListener {
        void onCameraStarted();

        void onCameraError();

        void onCameraPermissionResult(List<MTCamera.SecurityProgram> list);

        void onCameraConfigured(MTCamera.CameraHost cameraHost);

        void onCameraClosed();
    }

    /**
     * Holds the presenter built in onCreate, typed as MTCamera. onViewCreated and onStart cast it
     * back to CameraPreviewPresenter, so anything assigned here must be one.
     */
    public MTCamera camera;
    /** Info of the opened camera, null until it is known. */
    public MTCamera.CameraHost cameraHost;
    /** Whether the camera permission is granted. */
    public boolean permissionGranted;
    /**
     * This is read only once, when onCreate builds the CameraConfig, so a subclass must set it
     * before onCreate runs for a change to take effect.
     */
    public int cameraFacing = 1;
    /**
     * Set only in onAttach, and only when the host implements the listener; otherwise it stays
     * null and the presenter's events are dropped.
     */
    public CameraFragmentListener callback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CameraFragmentListener) {
            callback = (CameraFragmentListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked once at creation; nothing in this class reads the permission again later.
        permissionGranted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED;
        MTCamera.CameraConfig cameraConfig = new MTCamera.CameraConfig(this, null, cameraFacing);
        // The presenter's reports of the camera go on to the listener
        CameraPreviewPresenter presenter =
            new CameraPreviewPresenter(new StateCamera(new CameraController2(requireContext())), cameraConfig) {
                @Override
                public void onCameraStarted(CameraController controller) {
                    // Each override calls super first, so the presenter finishes its own handling
                    // before the listener hears of the event.
                    super.onCameraStarted(controller);
                    if (callback != null) {
                        callback.onCameraStarted();
                    }
                }

                @Override
                public void onCameraInfoChanged(CameraController controller, CameraInfoImpl info) {
                    super.onCameraInfoChanged(controller, info);
                    // Stored before the listener is notified, so a listener that reads cameraHost
                    // inside onCameraConfigured already sees the new info.
                    cameraHost = info;
                    if (callback != null) {
                        callback.onCameraConfigured(info);
                    }
                }

                @Override
                public void onCameraError(CameraController controller, MTCamera.CameraError error) {
                    super.onCameraError(controller, error);
                    if (callback != null) {
                        callback.onCameraError();
                    }
                }

                /** The controller reports a released camera here (CameraController2.onCameraClosed). */
                @Override
                public void onPreviewReady(CameraController controller) {
                    super.onPreviewReady(controller);
                    if (callback != null) {
                        callback.onCameraClosed();
                    }
                }
            };
        // Must be assigned here, because onViewCreated, the surface callbacks and every lifecycle
        // method below go through this field.
        camera = presenter;
        presenter.onCreateCamera(cameraConfig.container, savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_camera_fragment, container, false);
    }

    /**
     * Hands the preview layout to the presenter and puts a SurfaceView into it, whose holder
     * becomes the camera's preview display.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cast back because cameraLayout, host and applyLayoutParams belong to the presenter type,
        // not to MTCamera.
        CameraPreviewPresenter presenter = (CameraPreviewPresenter) camera;
        MTCameraLayout cameraLayout = view.findViewById(R.id.account_camera_layout);
        presenter.cameraLayout = cameraLayout;
        // The presenter gets the layout and is registered as its callback before applyLayoutParams
        // runs with the same layout and the saved state.
        cameraLayout.setCameraLayoutCallback(presenter);
        presenter.applyLayoutParams(presenter.host, cameraLayout, savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(requireContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                camera.setPreviewDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                // A changed surface hands its holder over again, so after a resize the camera has
                // the current holder.
                camera.setPreviewDisplay(holder);
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Cleared when the surface goes away, so the camera is not left holding the holder
                // of a destroyed surface.
                camera.setPreviewDisplay(null);
            }
        });
        // Index 0 places the preview below any children the inflated layout already has, so views
        // declared in the layout draw on top of it.
        cameraLayout.addView(surfaceView, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((CameraPreviewPresenter) camera).onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        camera.startPreview();
    }

    @Override
    public void onPause() {
        // The preview is stopped before super.onPause; this mirrors onResume, which starts it
        // after super.
        camera.stopPreview();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Closes the camera whenever the fragment stops, after onPause has already stopped the
        // preview.
        camera.closeCamera();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes its state into the same bundle after the fragment does. onCreate later
        // passes that bundle to onCreateCamera, and onViewCreated passes it to applyLayoutParams.
        camera.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go only to the camera; permissionGranted is not updated here.
        camera.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Called with the captured picture and the info of the camera that took it. */
    public void setupCamera(MTCamera.CameraHost info, MTCamera.PictureInfo pictureInfo) {
    }

    /**
     * Does nothing when the fragment is detached and getActivity returns null.
     */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
