/*
 * Constraint layout that chooses its background drawable from styled attributes at inflation and
 * remembers the chosen resource id. Callers can read or overwrite that id without changing the
 * drawn background.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.support.util.AttrIds;

public class MtSubGradientBackgroundLayout extends androidx.constraintlayout.widget.ConstraintLayout {

    public int backgroundResourceId;

    public MtSubGradientBackgroundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtSubGradientBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int gradientBackground = 0, solidColor = 0;
        if (attrs != null) {
            TypedArray styled = context.obtainStyledAttributes(attrs, AttrIds.BANNER_ATTRS);
            gradientBackground = styled.getResourceId(0, 0);
            int gradientPhoneBackground = styled.getResourceId(1, 0);
            // 256 作为未设置颜色时的默认值
            solidColor = styled.getColor(2, 256);
            backgroundResourceId = gradientPhoneBackground;
            // The second resource is used only when it is set and a colour other than the 256
            // sentinel was supplied at index 2; otherwise the first resource wins, even if it is
            // 0.
            if (backgroundResourceId == 0 || 256 == solidColor) {
                backgroundResourceId = gradientBackground;
            }
            styled.recycle();
            // This runs only when attributes are present; a layout built without them gets no
            // background from here and keeps an id of 0.
            setBackgroundResource(backgroundResourceId);
        }
    }

    public final int getRealBackgroundResourceId() {
        return backgroundResourceId;
    }

    /**
     * Updates the stored id only; the drawn background stays as it was.
     */
    public final void setRealBackgroundResourceId(int backgroundResourceId) {
        this.backgroundResourceId = backgroundResourceId;
    }

}
