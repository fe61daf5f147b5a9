/*
 * Camera configuration callbacks for MTCamera. They choose the lens from a facing value, keep the
 * flash off, select 16:9 preview and picture sizes through SizeSelector filters, and force
 * full-screen preview params.
 */
package app.camera.impl;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

import java.util.List;

import account.camera.base.SizeSelector;

public class DefaultCameraProvider extends MTCamera.CameraSelector {

    /**
     * Static, so every instance shares it, and the most recently constructed provider decides the
     * facing for all of them.
     */
    public static int facing = 1;

    public DefaultCameraProvider(int cameraFacing) {
        facing = cameraFacing;
    }

    @Override
    public MTCamera.Facing chooseFacing(boolean hasFrontCamera, boolean hasBackCamera) {
        // A value of 1 selects the back camera and any other value selects the front one. The
        // availability flags are ignored.
        if (facing == 1) {
            return MTCamera.Facing.BACK;
        } else {
            return MTCamera.Facing.FRONT;
        }
    }

    @Override
    public MTCamera.FlashMode chooseFlashMode(MTCamera.CameraHost cameraHost) {
        return MTCamera.FlashMode.OFF;
    }

    @Override
    public MTCamera.PreviewSize choosePreviewSize(MTCamera.CameraHost cameraHost) {
        // The cast requires a CameraInfoImpl host; any other host throws ClassCastException.
        List supportedSizes = ((CameraInfoImpl) cameraHost).supportedPreviewSizes;
        SizeSelector sizeSelector = new SizeSelector();
        // 16:9
        sizeSelector.filters.add(new SizeSelector.AspectRatioFilter(1.7777778F));
        sizeSelector.filters.add(new SizeSelector.ResolutionFilter(720, 1280, 0));
        return sizeSelector.pickSize(supportedSizes, 100, new MTCamera.PreviewSize(1280, 720));
    }

    @Override
    public MTCamera.PictureSize choosePictureSize(MTCamera.CameraHost cameraHost, MTCamera.PreviewSize size) {
        List supportedSizes = ((CameraInfoImpl) cameraHost).supportedPictureSizes;
        SizeSelector sizeSelector = new SizeSelector();
        // 16:9
        sizeSelector.filters.add(new SizeSelector.AspectRatioFilter(1.7777778F));
        // Differs from the preview filter only in the third ResolutionFilter argument.
        sizeSelector.filters.add(new SizeSelector.ResolutionFilter(720, 1280, 1));
        return sizeSelector.pickSize(supportedSizes, 100, new MTCamera.PictureSize(1280, 720));
    }


    @Override
    public MTCamera.PreviewParams adjustParams(MTCamera.PreviewParams params) {
        // Changes and returns the same params object.
        params.aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        return params;
    }

}
