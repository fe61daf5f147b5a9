/*
 * Exercises the camera library on Robolectric's camera shadow. A single back camera is registered,
 * a CameraController2 is wrapped in a StateCamera, and a preview listener collects every delivered
 * picture. The state machine is driven in order: open, apply settings, attach a surface, start
 * preview, then take a picture. Both the camera thread and the main looper are drained after each
 * step, because work passes between them. A picture requested before preview leaves the state at
 * OPENED and delivers nothing. A separate test checks that a device model's quirk table removes a
 * preview size from the parsed camera info.
 */
package com.renvozo.library.account.camera.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import app.camera.preview.CameraController;
import app.camera.preview.CameraController2;

/** Camera library and camera controller on Robolectric's camera shadow. */
@RunWith(RobolectricTestRunner.class)
public class CameraLibraryTest {

    private CameraController2 controller;
    private StateCamera stateCamera;
    /**
     * Gathers every PictureInfo the listener receives, so a test can count pictures and check
     * their data.
     */
    private final List<MTCamera.PictureInfo> jpegs = new ArrayList<>();

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is the only one registered, which is why openCamera is called with "0".
        ShadowCamera.addCameraInfo(0, back);
        controller = new CameraController2(RuntimeEnvironment.getApplication());
        stateCamera = new StateCamera(controller);
        stateCamera.addPreviewListener(new CameraController.PreviewListener() {
            @Override public void onPreviewStarted() { }
            @Override public void onPreviewUpdate() { }
            @Override public void onAutoFocusDone() { }
            // Pictures reach the test only through this callback; the other callbacks are left
            // empty.
            @Override public void onPreviewFrame(MTCamera.PictureInfo info) {
                jpegs.add(info);
            }
        });
    }

    @After
    public void tearDown() {
        // Closing frees the static open lock for the next open.
        if (controller.camera != null) {
            controller.closeCamera();
            settle();
        }
        // Clearing the shadow's camera list lets the next setUp register id 0 from scratch.
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Six rounds of draining both loopers let a task posted from one thread to the other, and any
     * reply to it, finish before the test asserts. A single round could leave a hop pending.
     */
    private void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(controller.cameraThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cameraLibraryOpensPreviewsAndTakesPicture() {
        // Opening completes only once settle() runs the camera thread; the state is read after
        // that.
        stateCamera.openCamera("0", 1000L);
        settle();
        assertEquals(StateCamera.State.OPENED, stateCamera.state.get());
        CameraInfoImpl info = controller.openedInfo;
        assertFalse(info.supportedPreviewSizes.isEmpty());

        CameraController2.CameraSettings settings = (CameraController2.CameraSettings) stateCamera.getCapabilities();
        // The first reported preview size and the last reported picture size are chosen.
        // applySettings must return true before a surface is attached.
        settings.setPreviewSize(info.supportedPreviewSizes.get(0));
        settings.setPictureSize(info.supportedPictureSizes.get(info.supportedPictureSizes.size() - 1));
        assertTrue(settings.applySettings());
        // Attaching a holder after settings are applied moves the state from OPENED to PREPARED.
        stateCamera.setPreviewDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        settle();
        assertEquals(StateCamera.State.PREPARED, stateCamera.state.get());

        stateCamera.startPreview();
        settle();
        assertEquals(StateCamera.State.PREVIEWING, stateCamera.state.get());
        assertTrue(stateCamera.isPreviewing());

        // Exactly one picture with non-null data is expected from this single request.
        stateCamera.takePicture(90, false, false);
        settle();
        assertEquals(1, jpegs.size());
        assertNotNull(jpegs.get(0).data);
    }

    @Test
    public void takePictureBeforePreviewIsIgnored() {
        stateCamera.openCamera("0", 1000L);
        settle();
        // Requested while only OPENED, the picture is ignored: the state stays OPENED and the
        // listener gets nothing.
        stateCamera.takePicture(0, false, false);
        settle();
        assertEquals(StateCamera.State.OPENED, stateCamera.state.get());
        assertTrue(jpegs.isEmpty());
    }

    @Test
    public void modelQuirkTableDropsPreviewSize() {
        // The model is set before the parameters are parsed, because updateParameters reads it to
        // apply the quirk table.
        ShadowBuild.setModel("MHA-AL00");
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        // 1920x1080 is added so the table has a size to drop; the shadow's other sizes must
        // survive, as the isEmpty check shows.
        shadowOf(params).addSupportedPreviewSize(1920, 1080);
        // A fresh CameraInfoImpl parses the parameters directly, without any controller or
        // StateCamera.
        CameraInfoImpl info = new CameraInfoImpl(0, new Camera.CameraInfo());
        info.updateParameters(params);
        assertFalse(info.supportedPreviewSizes.contains(new MTCamera.PreviewSize(1920, 1080)));
        assertFalse(info.supportedPreviewSizes.isEmpty());
        camera.release();
    }
}
