/*
 * Handles the save result reported to PreviewVideoActivity. The loading dialog is dismissed in
 * every case. On true, the saved toast view is shown, SavedToastHideTask is scheduled to hide it
 * after 1000 ms, and a tracking event is recorded. On false, a failure toast appears instead.
 */
package app.preview.save;

import com.renvozo.daactor.ui.preview.view.PreviewVideoActivity;
import com.renvozo.daactor.ui.preview.view.SavedToastView;
import com.renvozo.dreamavatar.R;

import java.util.Objects;

import androidx.lifecycle.Observer;

import app.common.CommonUtilKt;
import app.albedor.ToastUtils;
import app.ui.dialog.LoadingDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * 保存完成通知 Observer
 */
public final class PreviewSaveObserver implements Observer {
    public final PreviewVideoActivity activity;

    public PreviewSaveObserver(PreviewVideoActivity previewVideoActivity) {
        this.activity = previewVideoActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Boolean it = (Boolean) obj;
        int i = PreviewVideoActivity.DEFAULT_FLAG2;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getLoading().dismiss();
        // A null emission throws here, after the dialog has already been dismissed.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.booleanValue()) {
            SavedToastView savedToastView = (SavedToastView) activity.getCachedView(R.id.mPreviewSavedView);
            // Throws if the activity has no cached view for mPreviewSavedView.
            Objects.requireNonNull(savedToastView);
            CommonUtilKt.show(savedToastView);
            savedToastView.getMainHandler().postDelayed(new SavedToastHideTask(savedToastView), 1000L);
            CommonUtilKt.trackEvent("wonder_viewpage_savepopup_show");
        } else {
            ToastUtils.showToast("保存失败,请检查网络后重试~");
        }
    }
}
