/*
 * Draws a two-segment tick with a 5 px stroke, in a resource color that setTickColor can replace
 * before redrawing.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.dreamavatar.R;

public class AccountSdkTickView extends View {

    public int color;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Path path = new Path();

    public AccountSdkTickView(Context context, AttributeSet set) {
        super(context, set);
        color = getResources().getColor(R.color.account_color_666666);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        path.reset();
        // Every point comes from the width alone, using integer division plus fixed pixel offsets,
        // and the height is ignored. For example, width 90 gives (30,30) to (45,45) to (70,18).
        path.moveTo(getWidth() / 3, getWidth() / 3);
        path.lineTo(getWidth() / 3 + 15, getWidth() / 3 + 15);
        path.lineTo(getWidth() / 3 + 40, getWidth() / 5);
        canvas.drawPath(path, paint);
    }

    public void setTickColor(int color) {
        this.color = color;
        invalidate();
    }
}
