/*
 * Base fragment whose subclasses supply only a layout id. onCreateView inflates that layout, and
 * onDestroyView empties the view cache.
 */
package album.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends Fragment {
    /**
     * Cache keyed by view id, kept in insertion order and emptied each time the view is destroyed.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(this.getLayoutId(), container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public void clearCachedViews() {
        this.cachedViews.clear();
    }


    public abstract int getLayoutId();

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so call this
     * only while attached.
     */
    public final Context requireAppContext() {
        Context requireContext = this.requireContext();
        Context appContext = requireContext.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "requireContext().applicationContext");
        return appContext;
    }
}
