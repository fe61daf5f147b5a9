package app.camera.preview;

import com.renvozo.library.account.camera.library.basecamera.StateCamera;

/**
 * StateCamera.CameraAction 的空子类
 */
public abstract class CameraStateAdapter extends StateCamera.CameraAction {
}
