/*
 * Hosts the album picker's fragment in a full-screen activity whose content is drawn behind the
 * status bar. onCreate makes the status bar transparent and lays the content out behind it.
 * initViews sets the cutout mode, adds the translucent-status flag and hides the action bar. It
 * then builds an AlbumFragment through its no-argument constructor, hands it the intent extras as
 * arguments and adds it to the rl_album container, tagged with the fragment's simple class name.
 * getCachedView memoises view lookups in viewCache3.
 */
package com.renvozo.daactor.ui.album.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.dreamavatar.R;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ui.BaseTrackActivity;
import app.viewmodel.WonderViewModel;

/**
 * 将fragment统一收纳进入这个activity的layout
 */
public final class DaAlbumSelectorActivity extends BaseTrackActivity {

    @Override
    public void initViews() {
        try {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // draw into the display cutout area
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // hide the action bar
                actionBar.hide();
            }
            // Reflection with setAccessible(true) lets a constructor that is not public still be
            // invoked.
            Constructor<AlbumFragment> declaredConstructor = AlbumFragment.class.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            final Fragment fragment = declaredConstructor.newInstance();

            // The fragment gets the launching intent's extras as its arguments, or null if the
            // intent carried none.
            fragment.setArguments(getIntent().getExtras());
            final FragmentManager fm = getSupportFragmentManager();
            // If a fragment with the same tag is already attached, for example one the
            // FragmentManager restored after the activity was recreated, the new instance is
            // dropped so only one copy is added.
            if (fm.findFragmentByTag(fragment.getClass().getSimpleName()) != null) {
                return;
            }
            final FragmentTransaction tx = fm.beginTransaction();
            tx.add(R.id.rl_album, fragment, fragment.getClass().getSimpleName());
            // commit() is asynchronous, so the fragment is attached later on the main thread, not
            // before initViews returns.
            tx.commit();
        } catch (Throwable thrown) {
            // Reflection exceptions propagate unchanged rather than wrapped. The throw statement
            // only tells the compiler that this path never completes normally.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public View getCachedView(int index) {
        // Only non-null lookups are cached, so an id that is absent from the layout is searched
        // again on every call.
        Map<Integer, View> map = viewCache3;
        View view = map.get(index);
        if (view == null) {
            view = getDelegate().findViewById(index);
            if (view != null) {
                map.put(index, view);
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_da_album_selector;
    }

    @Override
    public CommonVM createViewModel() {
        return new WonderViewModel();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // transparent status bar with the layout drawn behind it
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent colour lets content laid out behind the status bar show through.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public Map<Integer, View> viewCache3 = new LinkedHashMap<>();

    // rethrows checked reflection exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the cast is erased, no check happens at runtime and the original Throwable is
        // thrown as is. The method never returns.
        throw (T) thrown;
    }
}
