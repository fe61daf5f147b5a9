/*
 * When a true flag arrives, tells the app side that avatar work has finished and routes to the H5
 * task-list page through an in-app deep link; false does nothing.
 */
package app.avatar.drag;

import android.net.Uri;

import com.renvozo.daactor.lotus.ActorToAppApi;
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;

import app.router.DeepLinkRouter;
import app.sdk.core.ServiceLocator;
import app.core.global.config.AgreementUrls;
import androidx.lifecycle.Observer;

public final class ShareNavigateObserver implements Observer {

    public final DaDragAvatarActivity activity;

    public ShareNavigateObserver(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public final void onChanged(final Object data){
        final Boolean it = (Boolean) data;
        if (it) {
            ServiceLocator.get(ActorToAppApi.class).finishedAvatar();
            String url =
                    AgreementUrls.INSTANCE.getH5BaseUrl() + "/studio/task-list";
            String path = new StringBuffer()
                    .append("dreamavatar://H5?")
                    .append("showNativeNavBar=")
                    .append("0")
                    .append("&url=")
                    .append(url)
                    .append("&lightPage=")
                    .append("0")
                    .toString();
            DeepLinkRouter.INSTANCE.route(activity, Uri.parse(path));
        }
    }

}
