/*
 * LinearLayout that inflates da_view_default into itself and shows a tip made of an icon, a
 * message and an optional button. showTip fills those child views and makes the layout visible.
 * setButtonClickListener puts a DebouncedClickListener on the button, so the caller's action gets
 * this view back. Child views are looked up through getCachedView and kept in viewCache.
 * buttonStatus is an int the caller can store and read back; nothing here acts on it.
 */
package com.renvozo.dacommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.common.CommonUtilKt;
import app.sdk.core.AppGlobals;
import app.log.Logger2;

import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class DefaultView extends LinearLayout {

    /**
     * Maps view id to child view. Only successful lookups are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public int buttonStatus = 1;

    /**
     * @param buttonLeftIconRes -1 代表不需要
     */
    public final void showTip(int tipIconRes, @NotNull String tipText, String buttonText, int buttonBackground, int buttonLeftIconRes) {

        // Fails fast if tipText is null.
        Intrinsics.checkNotNullParameter(tipText, "tipText");
        Logger2.log("tipText = " + tipText + ", buttonText = " + buttonText + ", buttonLeftIconRes = " + buttonLeftIconRes);
        setVisibility(VISIBLE);

        ((AppCompatImageView) getCachedView(R.id.mDefaultIconView)).setImageResource(tipIconRes);

        ((AppCompatTextView) getCachedView(R.id.mDefaultTextView)).setText(tipText);
        // A null buttonText hides the button and skips all button setup. Text, background and icon
        // from an earlier call stay on the hidden view.
        if (buttonText == null) {
            ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setVisibility(GONE);
        } else {
            ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setVisibility(VISIBLE);
            ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setTextColor(CommonUtilKt.getColorRes(R.color.da_color_ffffff));
            ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setText(buttonText);
            ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setBackgroundResource(buttonBackground);
            // -1 means no left icon. The else branch clears any icon left over from a previous
            // call.
            if (buttonLeftIconRes != -1) {
                Drawable deleteDrawable = AppGlobals.application.getResources().getDrawable(buttonLeftIconRes, null);
                // If the drawable is null, the button keeps whatever compound drawables it already
                // had.
                if (deleteDrawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                    // must be set first or the icon has no size.
                    deleteDrawable.setBounds(0, 0, deleteDrawable.getMinimumWidth(), deleteDrawable.getMinimumHeight());
                    ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setCompoundDrawables(deleteDrawable, null, null, null);
                    ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setCompoundDrawablePadding((int) CommonUtilKt.getDimenRes(R.dimen.da_dp_4));

                }
            } else {
                ((AppCompatTextView) getCachedView(R.id.mDefaultButtonView)).setCompoundDrawables(null, null, null, null);
            }
        }

    }

    public DefaultView(@NotNull Context con, @Nullable AttributeSet attributeset) {
        super(con, attributeset);
        Intrinsics.checkNotNullParameter(con, "context");
        // attachToRoot true makes the inflated children direct children of this layout, which
        // findViewById in getCachedView relies on.
        LayoutInflater.from(con).inflate(R.layout.da_view_default, this, true);
        setOrientation(VERTICAL);
    }

    /**
     * On a cache miss it falls back to findViewById. A null result is not cached, so later calls
     * for that id search the tree again.
     */
    public View getCachedView(int viewId) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(viewId);
        if (view == null) {
            View findViewById = findViewById(viewId);
            view = findViewById;
            if (findViewById != null) {
                viewCache.put(viewId, findViewById);
            }
        }
        return view;
    }

    public final int getButtonStatus() {
        return this.buttonStatus;
    }

    public final void setButtonClickListener(@NotNull Function1<? super DefaultView, Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        View buttonView = ((AppCompatTextView) this.getCachedView(R.id.mDefaultButtonView));
        // Throws if the layout lacks mDefaultButtonView.
        Intrinsics.checkNotNullExpressionValue(buttonView, "mDefaultButtonView");
        View viewById = buttonView;
        // The button serves both as the view holding the click-time tag and as the listener's
        // target.
        viewById.setOnClickListener(new DebouncedClickListener(viewById, 1000, action, this));
    }

    public final void setButtonStatus(int v) {
        this.buttonStatus = v;
    }
}
