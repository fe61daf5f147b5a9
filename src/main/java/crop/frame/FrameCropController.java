/*
 * Holds the preview video view and crop seek bar used while editing a crop range, along with
 * public start and end offsets and a header adapter slot. Offsets stay zero and the adapter null
 * unless they are assigned through those fields.
 */
package crop.frame;

import com.renvozo.daactor.ui.crop.view.PreviewVideoView;
import com.renvozo.daactor.widget.CropSeekBar;
import com.renvozo.daactor.widget.KeyFrameSelectView;

import crop.frame.adapter.HeaderFooterAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 裁剪端编辑
 *
 */
public final class FrameCropController {

    public final PreviewVideoView previewView;
    public final CropSeekBar frameCropView;
    public float startOffset;
    public float endOffset;
    public HeaderFooterAdapter headerAdapter;

    public FrameCropController(PreviewVideoView mPreviewVideoView, CropSeekBar mFrameCropView, KeyFrameSelectView mFrameCheckView) {
        // Every argument is checked before any field is set, so a null view throws before the
        // controller holds any state.
        Intrinsics.checkNotNullParameter(mPreviewVideoView, "mPreviewVideoView");
        Intrinsics.checkNotNullParameter(mFrameCropView, "mFrameCropView");
        Intrinsics.checkNotNullParameter(mFrameCheckView, "mFrameCheckView");
        this.previewView = mPreviewVideoView;
        this.frameCropView = mFrameCropView;
    }
}
