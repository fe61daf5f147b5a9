/*
 * Text view that draws icon glyphs with a font whose asset path comes from the theme attribute
 * mtsub_font_icon_path. Both constructors load it. A static map keyed by asset path shares each
 * Typeface across every instance in the process.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.dreamavatar.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用主题中指定的图标字体显示图标的 view
 */
public final class FontIconView extends androidx.appcompat.widget.AppCompatTextView {

    public FontIconView(Context context) {
        super(context);
        loadTypeface(context);

    }

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface(context);
    }


    public final void loadTypeface(Context context) {
        TypedValue typeValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.mtsub_font_icon_path, typeValue, true);
        CharSequence path = typeValue.string;
        // If the theme does not resolve the attribute to a string, the view keeps its default
        // typeface.
        if (path != null) {
            String assetPath = path.toString();
            // 按 asset 路径缓存已加载的字体
            Typeface typeface = TypefaceCache.typefaces.get(assetPath);
            if (typeface == null) {
                // The font is created only on the first request for a path; later views reuse the
                // cached instance.
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                TypefaceCache.typefaces.put(assetPath, typeface);
            }
            setTypeface(typeface);
        }
    }

    public static final class TypefaceCache {
        public static final TypefaceCache INSTANCE = null;
        public static Map<String, Typeface> typefaces = new HashMap<>();
    }
}
