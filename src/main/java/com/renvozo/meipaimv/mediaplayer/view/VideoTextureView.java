package com.renvozo.meipaimv.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.renvozo.meipaimv.mediaplayer.scale.ScaleType;

/**
 * TextureView that shows a video at its aspect ratio: the whole video fits inside the view, or
 * with CENTER_CROP it fills the view and the overflow is cut off. A rotation of 90 or 270 swaps
 * the video's sides.
 */
public class VideoTextureView extends TextureView {

    /**
     * These fields have no setters, so after changing them call requestLayout to re-measure.
     */
    public int videoWidth;
    public int videoHeight;
    public int videoRotation;
    public ScaleType scaleType;

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // -90 counts as rotated too, since -90 % 180 is -90, not 0.
        boolean rotated = videoRotation % 180 != 0;
        int contentWidth = rotated ? videoHeight : videoWidth;
        int contentHeight = rotated ? videoWidth : videoHeight;
        // While any side is still 0, the view keeps its default size.
        if (contentWidth > 0 && contentHeight > 0 && width > 0 && height > 0) {
            float scaleX = (float) width / contentWidth;
            float scaleY = (float) height / contentHeight;
            // View 1080x1920 and video 1920x1080 give scaleX 0.5625 and scaleY 1.778; fitting
            // gives 1080x608, CENTER_CROP gives 3413x1920, which is wider than the view.
            float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = Math.round(contentWidth * scale);
            height = Math.round(contentHeight * scale);
        }
        setMeasuredDimension(width, height);
    }
}
