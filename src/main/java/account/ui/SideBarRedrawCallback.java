/*
 * Choreographer frame callback that invalidates the side bar once when its frame arrives and
 * ignores the frame time; Intrinsics makes it fail fast if sideBar is null.
 */
package account.ui;

import android.view.Choreographer;

import com.renvozo.library.account.widget.AccountSideBar;

import kotlin.jvm.internal.Intrinsics;

public final class SideBarRedrawCallback implements Choreographer.FrameCallback {
    public final AccountSideBar sideBar;

    public SideBarRedrawCallback(AccountSideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        AccountSideBar owner = sideBar;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.invalidate();
    }
}
