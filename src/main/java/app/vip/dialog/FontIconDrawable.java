/*
 * Renders a string in an icon font as a filled path centered in the drawable's bounds. setIconText
 * loads the font named by a theme attribute from the assets, caches it in a static map, and stores
 * the text. draw sizes the text to the bounds height, turns it into a path, centers the path and
 * paints it. Alpha and the color or tint filter live in fields and are reapplied to the paint on
 * each draw, while state changes refresh the paint color and the tint filter.
 */
package app.vip.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

import com.renvozo.dreamavatar.R;

import java.util.HashMap;
import java.util.Map;

public class FontIconDrawable extends Drawable {
    public final Context context;
    public String iconText;
    public final Integer backgroundColor;
    public int intrinsicWidth;
    public int intrinsicHeight;
    public ColorStateList textColor;
    public Paint paint;
    public RectF pathBounds;
    public Path path;
    public int alpha;
    public ColorStateList tintList;
    public ColorFilter tintFilter;
    public PorterDuff.Mode tintMode;
    public ColorFilter colorFilter;

    {
        this.iconText = null;
        this.backgroundColor = null;
        // -1 follows the Drawable convention for no intrinsic size, so the host's bounds decide
        // the size.
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        this.textColor = ColorStateList.valueOf(Color.BLACK);
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.pathBounds = new RectF();
        this.path = new Path();
        this.alpha = 255;
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setUnderlineText(false);
        this.paint.setAntiAlias(true);
    }

    /**
     * Bits of defaultsMask clear arguments first: 1 drops the context, 2 the icon text and 4 the
     * background color. Only the context is stored, so the text arrives through setIconText, and
     * with a mask of 1 no typeface can be loaded.
     */
    public FontIconDrawable(Context _context, String _iconText, Integer _backgroundColor, int defaultsMask) {
        boolean backgroundGiven = false;
        _context = (defaultsMask & 1) != 0 ? null : _context;
        if (!((defaultsMask & 2) == 0)) {
            _iconText = null;
        }
        if ((defaultsMask & 4) == 0) {
            backgroundGiven = true;
        }
        if (!backgroundGiven) {
            _backgroundColor = null;
        }
        this.context = _context;
    }

    public static final class TypefaceCache {
        public static final TypefaceCache INSTANCE = null;
        public static Map<String, Typeface> cache = new HashMap<>();
    }

    /**
     * Stores the text. When a context exists and the theme attribute resolves to a string, it puts
     * the typeface for that font path on the paint; otherwise the typeface stays as it was.
     * invalidateSelf runs in every case, so the new text is drawn.
     */
    public final void setIconText(String iconText) {
        this.iconText = iconText;
        TypedValue typedValue = new TypedValue();
        Context context2 = this.context;
        if (context2 != null) {
            Resources.Theme theme = context2.getTheme();
            if (theme != null) {
                theme.resolveAttribute(R.attr.mtsub_font_icon_path, typedValue, true);
            }
            CharSequence charSequence = typedValue.string;
            if (charSequence != null) {
                Paint paint2 = this.paint;
                String fontPath = charSequence.toString();
                Typeface typeface = TypefaceCache.cache.get(fontPath);
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(context2.getAssets(), fontPath);
                    TypefaceCache.cache.put(fontPath, typeface);
                }
                paint2.setTypeface(typeface);
            }
        }
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void onBoundsChange(Rect rect) {
        centerPath(rect);
        this.path.close();
        super.onBoundsChange(rect);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (this.iconText != null && bounds.width() > 0 && bounds.height() > 0) {
            // Text size and baseline both equal the bounds height, so with 48-pixel-high bounds
            // the glyphs are 48 pixels tall and sit on y = 48 until centering moves them.
            this.paint.setTextSize((float) bounds.height());
            String text = this.iconText;
            if (text != null) {
                this.paint.getTextPath(text, 0, text.length(), 0.0f, (float) bounds.height(), this.path);
                this.path.computeBounds(this.pathBounds, true);
                centerPath(bounds);
                this.path.close();
                // Applied on every draw because updatePaintColor sets a full-alpha color, which
                // resets the paint's own alpha.
                this.paint.setAlpha(this.alpha);
                Paint paint2 = this.paint;
                ColorFilter colorFilter2 = this.colorFilter;
                // A filter from setColorFilter wins over the tint filter; with neither, the
                // paint's filter is cleared.
                if (colorFilter2 == null) {
                    colorFilter2 = this.tintFilter;
                }
                paint2.setColorFilter(colorFilter2);
                Integer background = this.backgroundColor;
                if (background != null) {
                    canvas.drawColor(background.intValue());
                }
                canvas.drawPath(this.path, this.paint);
            }
        }
    }

    /**
     * Shifts the path so its measured box sits at the center of rect. Example: rect 0,0,100,50 and
     * path bounds with left 10, top 8, width 60 and height 40 give dx = 50 - 30 - 10 = 10 and dy =
     * 25 - 20 - 8 = -3.
     */
    public final void centerPath(Rect rect) {
        float offset = (rect.exactCenterX() - (this.pathBounds.width() / ((float) 2))) - this.pathBounds.left;
        this.path.offset(offset, (rect.exactCenterY() - (this.pathBounds.height() / ((float) 2))) - this.pathBounds.top);
    }

    /**
     * Returns true when the look may change. A stateful text color is read again into the paint,
     * and a tint list is resolved again for the new state, which also forces a redraw.
     */
    @Override
    public boolean onStateChange(int[] iArr) {
        boolean isStateful = this.textColor.isStateful();
        if (isStateful) {
            updatePaintColor();
        }
        ColorStateList colorStateList = this.tintList;
        if (colorStateList != null) {
            this.tintFilter = createTintFilter(colorStateList, this.tintMode);
            invalidateSelf();
            isStateful = true;
        }
        return isStateful;
    }

    /**
     * Resolves the text color for the current state, with the default color as fallback, and
     * writes only its RGB at full alpha. It requests a redraw only when that RGB differs from the
     * paint's color.
     */
    public final void updatePaintColor() {
        int colorForState = this.textColor.getColorForState(getState(), this.textColor.getDefaultColor());
        int rgb = Color.rgb(Color.red(colorForState), Color.green(colorForState), Color.blue(colorForState));
        boolean colorChanged;
        if (rgb != this.paint.getColor()) {
            this.paint.setColor(rgb);
            colorChanged = true;
        } else {
            colorChanged = false;
        }
        int alpha2 = Color.alpha(colorForState);
        // compares the value with itself, so the color's alpha is never applied here
        if (alpha2 != alpha2) {
            setAlpha(alpha2);
        } else if (colorChanged) {
            invalidateSelf();
        }
    }

    @Override
    public boolean setState(int[] iArr) {
        // Reports a change whenever the text color is stateful or a filter is set, even if the
        // base class saw none, so the host redraws in those cases.
        return super.setState(iArr) || this.textColor.isStateful() || this.colorFilter != null || this.tintFilter != null;
    }

    @Override
    public void setAlpha(int i) {
        this.paint.setAlpha(i);
        this.alpha = i;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public int getOpacity() {
        // With no filter, alpha 255 gives PixelFormat.OPAQUE (-1), alpha 0 gives TRANSPARENT (-2)
        // and any value between gives TRANSLUCENT (-3). Any tint or paint filter makes it
        // TRANSLUCENT.
        if (this.tintFilter == null && this.paint.getColorFilter() == null) {
            int i = this.alpha;
            if (i != 0) {
                if (i != 255) {
                    return -3;
                }
                return -1;
            }
            return -2;
        }
        return -3;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter2) {
        this.colorFilter = colorFilter2;
        invalidateSelf();
    }

    @Override
    public void clearColorFilter() {
        this.colorFilter = null;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList colorStateList) {
        this.tintList = colorStateList;
        // A null list clears the tint filter, because createTintFilter returns null without one.
        this.tintFilter = createTintFilter(colorStateList, this.tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        if (mode != null) {
            this.tintMode = mode;
            this.tintFilter = createTintFilter(this.tintList, mode);
            invalidateSelf();
        }
    }

    /**
     * Turns the list's color for the current state into a PorterDuff filter, using transparent 0
     * when no state matches; returns null when either input is null.
     */
    public final PorterDuffColorFilter createTintFilter(ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (colorStateList == null || mode == null) {
            return null;
        }
        return new PorterDuffColorFilter(colorStateList.getColorForState(getState(), 0), mode);
    }
}
