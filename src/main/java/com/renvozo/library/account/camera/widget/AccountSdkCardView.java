/*
 * Draws a card-shaped viewfinder: a dimmed mask with a rounded cutout, a white border, an icon,
 * and centred tip text below the card. onSizeChanged fits the card, keeping the
 * designWidth:designHeight aspect, into the view width minus side padding and the height left
 * after room for the tips. setAction picks the text, icon and aspect for a card type and reruns
 * that layout. With previewMode off, a bitmap from setPreBitmap is scaled to the view width and
 * shown under the mask, and getCropBitmap cuts the card region out of it.
 */
package com.renvozo.library.account.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.util.AccountSdkLog;

import account.sdk.util.ResourceIds;
import app.language.DensityUtils;
import com.renvozo.account.util.CommonUtils;

public class AccountSdkCardView extends View {

    public Bitmap previewBitmap;
    public Bitmap iconBitmap;
    public String tipsText;
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public RectF cardRect = new RectF();
    public Path cardPath = new Path();

    /**
     * Set by setAction: type 1 puts the icon inside the card's right side, type 4 gets square
     * corners, and the others put the icon near the top-left.
     */
    public int cardType = 0;

    /**
     * Uniform scale fitting previewBitmap's width to the view; null until both a bitmap and a size
     * exist.
     */
    public Matrix previewMatrix;

    /*卡片图标边缘距离卡片边缘Margin*/
    public float iconOffsetX;
    /*卡片图标上下边缘距离卡片上下边缘Margin*/
    public float iconOffsetY;
    /*卡片圆角*/
    public float cornerRadius;

    /*提示文案与边框的间距*/
    public float tipsMargin;
    /**
     * Horizontal inset on each side for both the card and the tips text.
     */
    public float sidePadding;
    /* 边框线宽 */
    public int strokeWidth;
    /**
     * Used only by type 1 to place the icon from the right.
     */
    public float faceIconMargin;
    public TextPaint textPaint;
    public int tipsTextSize;
    /**
     * Cached per branch of onDraw: tipsLayout for most types, faceTipsLayout for type 1.
     */
    public StaticLayout tipsLayout;
    public StaticLayout faceTipsLayout;

    public int maskColor;
    /**
     * True draws the live camera page with icon and tips; false draws previewBitmap under the mask
     * with only the border.
     */
    public boolean previewMode = true;
    public int viewWidth;
    /**
     * Lifts the card by this many pixels.
     */
    public int offsetY = 0;
    public int viewHeight;

    /**
     * Card geometry kept for callers through the getters: left inset, scaled size, and bottom
     * space reserved for tips.
     */
    public float cropPadding;
    public float scaleBmpHeight;
    public float cropMarginBottom;

    public float scaledBmpWidth;
    /**
     * Card aspect in design units; only the ratio matters, since onSizeChanged scales both by one
     * factor.
     */
    public float designWidth = 674.0f;
    public float designHeight = 425.0f;

    public AccountSdkCardView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AccountSdkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Index 1 gives previewMode (default true) and index 0 gives offsetY (default 0).
            final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.spinnerAttrs);
            previewMode = a.getBoolean(1, true);
            offsetY = a.getDimensionPixelOffset(0, 0);
            a.recycle();
        }

        // Semi-transparent black drawn over everything outside the card.
        maskColor = Color.parseColor("#75000000");
        int strokeColor = Color.parseColor("#FFFFFF");
        // An int width, so onSizeChanged can reserve two strokes of height and push the card down
        // by one.
        strokeWidth = DensityUtils.dpToPxInt(getContext(), 1.5f);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        sidePadding = DensityUtils.dpToPxFloat(getContext(), 15);
        cornerRadius = DensityUtils.dpToPxFloat(getContext(), 18);
        iconOffsetX = DensityUtils.dpToPxFloat(getContext(), 18);
        iconOffsetY = DensityUtils.dpToPxFloat(getContext(), 21);
        faceIconMargin = DensityUtils.dpToPxFloat(getContext(), 23);
        tipsMargin = DensityUtils.dpToPxFloat(getContext(), 10);
        tipsTextSize = DensityUtils.dpToPxInt(getContext(), 13);
        textPaint = new TextPaint();
        textPaint.setColor(strokeColor);
        textPaint.setTextSize(tipsTextSize);
        // 关闭硬件加速
        try {
            // A software layer keeps the DIFFERENCE path clip in onDraw on the software renderer;
            // a failure here is only logged.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
    }

    /**
     * 根据新的大小计算bitmap段预览缩放
     */
    public final void updatePreviewMatrix() {
        // Either input may come first: onSizeChanged and setPreBitmap both call this, and it waits
        // until a size and a valid bitmap both exist.
        if (viewHeight == 0 || viewWidth == 0 || !CommonUtils.isBitmapValid(previewBitmap)) {
            return;
        }

        if (previewMatrix == null) {
            previewMatrix = new Matrix();
        }
        previewMatrix.reset();
        // Scales both axes by view width over bitmap width, e.g. 1080 / 720 = 1.5, so the height
        // follows the bitmap's aspect, not the view's.
        float ratio = viewWidth * 1.0f / previewBitmap.getWidth() * 1.0f;
        previewMatrix.postScale(ratio, ratio);
    }

    public Bitmap getCropBitmap() {
        if (!CommonUtils.isBitmapValid(previewBitmap)) {
            return null;
        }

        // The output has cardRect's size truncated to int; before onSizeChanged the rect is empty,
        // and Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap((int) cardRect.width(), (int) cardRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        float ratio = viewWidth * 1.0f / previewBitmap.getWidth() * 1.0f;
        // Same scale as previewMatrix, then shifted so the card's top-left lands at (0, 0); with
        // ratio 1.5 and card left 45, bitmap x 30 lands at view x 45, hence crop x 0.
        matrix.postScale(ratio, ratio);
        matrix.postTranslate(-cardRect.left, -cardRect.top);
        canvas.drawBitmap(previewBitmap, matrix, null);
        return bitmap;
    }

    public float getCropMarginBottom() {
        return cropMarginBottom;
    }

    public float getCropPadding() {
        return cropPadding;
    }

    public float getScaleBmpHeight() {
        return scaleBmpHeight;
    }

    public float getScaledBmpWidth() {
        return scaledBmpWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制View
        if (!previewMode) {
            if (CommonUtils.isBitmapValid(previewBitmap) && previewMatrix != null) {
                canvas.drawBitmap(previewBitmap, previewMatrix, strokePaint);
            }

            // 绘制区域外
            canvas.save();
            // The DIFFERENCE clip makes drawColor paint only outside the card; restore drops the
            // clip before the border is drawn.
            canvas.clipPath(cardPath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();

            // 绘制圆角边框
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, strokePaint);
            return;
        }

        // 绘制实时摄像头页面
        // 绘制区域外
        canvas.save();
        canvas.clipPath(cardPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();

        // 绘制圆角边框
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, strokePaint);

        // 绘制图标，以及提示文字
        if (cardType == 1) {
            // 绘制头像
            if (CommonUtils.isBitmapValid(iconBitmap)) {
                // x is the card width minus faceIconMargin minus the icon width, and the icon is
                // centred on the card vertically.
                canvas.drawBitmap(iconBitmap, cardRect.width() - faceIconMargin - iconBitmap.getWidth(),
                        cardRect.centerY() - iconBitmap.getHeight() / 2.0f, strokePaint);
            }
            // 绘制提示文本
            canvas.save();
            // The layout is built once and cached until setAction changes the type.
            if (faceTipsLayout == null) {
                // Wraps within the canvas width less sidePadding on both sides and is drawn from
                // sidePadding, tipsMargin below the card.
                faceTipsLayout = new StaticLayout(tipsText, textPaint,
                        (int) (canvas.getWidth() - sidePadding * 2.0f),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            canvas.translate(sidePadding, cardRect.bottom + tipsMargin);
            faceTipsLayout.draw(canvas);
            canvas.restore();
        } else {
            // 绘制图标
            if (CommonUtils.isBitmapValid(iconBitmap)) {
                // The icon sits inset from the card's top-left corner by iconOffsetX and
                // iconOffsetY.
                canvas.drawBitmap(iconBitmap, cardRect.left + iconOffsetX, cardRect.top + iconOffsetY, strokePaint);
            }
            // 绘制提示文本
            canvas.save();
            if (tipsLayout == null) {
                tipsLayout = new StaticLayout(tipsText, textPaint,
                        (int) (canvas.getWidth() - sidePadding * 2.0f),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
            canvas.translate(sidePadding, cardRect.bottom + tipsMargin);
            tipsLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updatePreviewMatrix();

        // Reserves tipsMargin plus three text-size heights under the card for the tips.
        cropMarginBottom = tipsMargin + tipsTextSize * 3;
        float cropWidth = w - sidePadding * 2.0f;
        float cropHeight = h - cropMarginBottom - strokeWidth * 2;
        // E.g. w 1080, h 1500, sidePadding 45, tipsMargin 30, text 39, stroke 4: cropWidth 990,
        // cropHeight 1345, scale min(1.469, 3.165) = 1.469, giving a 990 x 624 card.
        float scale = Math.min(cropWidth / designWidth, cropHeight / designHeight);
        float cardWidth = designWidth * scale;
        float cardHeight = designHeight * scale;
        scaledBmpWidth = cardWidth;
        scaleBmpHeight = cardHeight;
        // Centres the card in the height above the tips; below, offsetY lifts it and strokeWidth
        // moves it down by one line width.
        float cardY = cropHeight / 2.0f - cardHeight / 2.0f;

        //set rect
        cropPadding = sidePadding + (cropWidth / 2.0f - cardWidth / 2.0f);
        cardRect.set(cropPadding, cardY - offsetY + strokeWidth,
                cropPadding + cardWidth, cardY + cardHeight - offsetY + strokeWidth);
        cardPath.reset();
        // Type 4 gets square corners. cornerRadius is overwritten for the drawn border too; setAction
        // restores it when the type changes.
        if (cardType == 4) {
            cornerRadius = 0;
        }
        cardPath.addRoundRect(cardRect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    /**
     * 根据不同的动作调整提示文案和尺寸信息
     *
     * @param action 卡片类型
     */
    public void setAction(int action) {
        // Setting the same type again does nothing. A change on a laid-out view recomputes the card
        // rect for the current size and redraws it.
        if (cardType == action) {
            return;
        }
        cardType = action;
        // Only type 3 gets height 474; types 4 and 5 set 559 x 668 below, and types 1 and 2 use
        // 674 x 425. Other values keep the previous text, icon and width.
        designHeight = (action == 3) ? 474 : 425;
        if (action == 1) {
            tipsText = getResources().getString(R.string.accountsdk_camera_face_tips);
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_face_ic);
            designWidth = 674;
        } else if (action == 3) {
            tipsText = getResources().getString(R.string.accountsdk_camera_passport_tips);
            designWidth = 674;
        } else if (action == 2) {
            tipsText = getResources().getString(R.string.accountsdk_camera_back_tips);
            designWidth = 674;
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_back_ic);
        } else if (action == 5) {
            // Type 5 shows no tip text.
            tipsText = "";
            designWidth = 559;
            designHeight = 668;
        } else if (action == 4) {
            tipsText = getResources().getString(R.string.accountsdk_camera_hand_held_tips);
            designWidth = 559;
            designHeight = 668;
        }
        // Restored before the layout rerun below, so a type 4 layout sets it back to 0 afterwards.
        cornerRadius = DensityUtils.dpToPxFloat(getContext(), 18);
        // Dropping the cached layouts makes the next onDraw rebuild them with the new text.
        tipsLayout = null;
        faceTipsLayout = null;
        if (viewWidth != 0 && viewHeight != 0) {
            onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
        }
        invalidate();
    }

    public void setPreBitmap(Bitmap bitmap) {
        // An invalid bitmap is ignored and the previous one is kept.
        if (CommonUtils.isBitmapValid(bitmap)) {
            previewBitmap = bitmap;
            updatePreviewMatrix();
        }
    }
}
