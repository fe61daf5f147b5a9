/*
 * Provides a title bar view that inflates its layout into itself and sets its title text, back
 * icon and back-click action. The title and back views are found by id on first use and then kept
 * in public fields, so later calls skip the lookup. Each setter silently does nothing if the
 * layout lacks the expected view.
 */
package com.renvozo.dacommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.click.ActionClickListener;

import com.renvozo.dreamavatar.R;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TitleView extends FrameLayout {

    public AppCompatTextView titleView;
    public AppCompatImageView backIcon;
    public static final int defaultState = 0;

    public final void setBackgroundColo(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public final void setTitleText(@NotNull String text) {
        // Fails fast on a null text, as a Kotlin non-null parameter would.
        Intrinsics.checkNotNullParameter(text, "text");
        if (this.titleView == null) {
            this.titleView = (AppCompatTextView)this.findViewById(R.id.titleText);
        }

        AppCompatTextView titleViewIns = this.titleView;
        if (titleViewIns != null) {
            titleViewIns.setText(text);
        }

    }

    public final void setOnBackClicked(@NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        if (this.backIcon == null) {
            this.backIcon = (AppCompatImageView)this.findViewById(R.id.titleBack);
        }

        ImageView backIconIns = this.backIcon;
        if (backIconIns != null) {
            // Each call installs a new listener, replacing the one set before.
            backIconIns.setOnClickListener(new ActionClickListener(action));
        }

    }

    public final void setBackIcon(@DrawableRes int icon) {
        if (this.backIcon == null) {
            this.backIcon = (AppCompatImageView)this.findViewById(R.id.titleBack);
        }

        AppCompatImageView backIconIns = this.backIcon;
        if (backIconIns != null) {
            backIconIns.setImageResource(icon);
        }

    }

    public TitleView(Context con, final @Nullable AttributeSet attr) {
        super(con, attr);
        Intrinsics.checkNotNullParameter(con, "context");
        new LinkedHashMap<>();

        // Attaches the inflated children directly to this view, which is what the later
        // findViewById lookups depend on.
        LayoutInflater.from(con).inflate(R.layout.da_view_title, this, true);
        // Sets full width and content height at construction; this replaces any layout params the
        // view had before.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
