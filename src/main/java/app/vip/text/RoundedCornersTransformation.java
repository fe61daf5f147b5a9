/*
 * Glide bitmap transformation that centre-crops the source to the output's aspect ratio and draws
 * it with rounded corners, leaving selected corners square. The constructor fixes the radius and
 * corner flags, merges in bits from defaultsMask, and builds an id string from them. That id
 * drives equals, hashCode and the disk cache key, so Glide treats instances with equal settings as
 * the same transformation. transform draws into a bitmap taken from Glide's pool and wraps it in a
 * BitmapResource tied to that pool.
 */
package app.vip.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

public final class RoundedCornersTransformation implements Transformation<Bitmap> {
	/**
	 * Radius in output pixels, which transform scales to the crop size; id is built once in the
	 * constructor, so changing this field or the flags afterwards does not change the cache key or
	 * equality.
	 */
	public float radius;
	public boolean roundTopLeft;
	public boolean roundTopRight;
	public boolean roundBottomLeft;
	public boolean roundBottomRight;
	
	public final BitmapPool bitmapPool;


	public final String id;
	public final byte[] idBytes;
	
	// bits 4, 8, 0x10 and 0x20 of defaultsMask force the matching corner to stay rounded
	public RoundedCornersTransformation(Context context, float radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight, int defaultsMask) {
		this.radius = radius;
		// The mask can only turn corners on, never off. Example: defaultsMask 0x0C rounds both top
		// corners whatever the top arguments say.
		this.roundTopLeft = (defaultsMask & 4) != 0 || roundTopLeft;
		this.roundTopRight = (defaultsMask & 8) != 0 || roundTopRight;
		this.roundBottomLeft = (defaultsMask & 0x10) != 0 || roundBottomLeft;
		this.roundBottomRight = (defaultsMask & 0x20) != 0 || roundBottomRight;
		Glide glide = Glide.get(context);

		this.bitmapPool = glide.getBitmapPool();

		// Example id for radius 8 with all corners rounded: the class name followed by
		// (radius=8.0, corners=true,true,true,true).
		String name = RoundedCornersTransformation.class.getName() + "(radius=" + radius + ", corners=" + this.roundTopLeft
				+ "," + this.roundTopRight + "," + this.roundBottomLeft + "," + this.roundBottomRight + ")";
		this.id = name;
		Charset charset = StandardCharsets.UTF_8;
		byte[] bytes = name.getBytes(charset);
		this.idBytes = bytes;
	}
	
	@Override
	public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();
		int finalWidth;
		int finalHeight;
		// For wider output, keep the source width and derive the height from the output ratio,
		// falling back to the full source height if that is too tall. Example: source 1000x800 and
		// output 200x100 give 1000x500, while source 1000x400 gives 800x400.
		if (outWidth > outHeight) {
			finalWidth = source.getWidth();
			finalHeight = (int) ((float) source.getWidth() * ((float) outHeight / (float) outWidth));
			if (finalHeight > source.getHeight()) {
				finalHeight = source.getHeight();
				finalWidth = (int) ((float) source.getHeight() * ((float) outWidth / (float) outHeight));
			}
		} else if (outWidth < outHeight) {
			finalHeight = source.getHeight();
			finalWidth = (int) ((float) source.getHeight() * ((float) outWidth / (float) outHeight));
			if (finalWidth > source.getWidth()) {
				finalWidth = source.getWidth();
				finalHeight = (int) ((float) source.getWidth() * ((float) outHeight / (float) outWidth));
			}
		} else {
			// Square output takes the shorter source side as both sides.
			finalHeight = Math.min(source.getWidth(), source.getHeight());
			finalWidth = finalHeight;
		}
		// Scales the radius from output to crop size. Example: radius 10, crop height 500, out
		// height 100 gives 50; the field keeps the given radius for later calls.
		float radius = (float) finalHeight / (float) outHeight * this.radius;
		// An ARGB_8888 bitmap from the pool keeps an alpha channel, so the area outside the
		// rounded corners can stay transparent.
		Bitmap finalSource = this.bitmapPool.get(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(finalSource);
		final Paint paint = new Paint();
		final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Integer division halves the leftover before the float cast, so an odd surplus rounds
		// toward zero. Example: source width 1000 and crop width 800 give dx 100, which centres
		// the crop horizontally.
		float dx = (float) ((source.getWidth() - finalWidth) / 2);
		float dy = (float) ((source.getHeight() - finalHeight) / 2);
		// When the crop already matches the source size, no matrix is needed.
		if (dx != 0.0f || dy != 0.0f) {
			Matrix shaderMatrix = new Matrix();
			shaderMatrix.setTranslate(-dx, -dy);
			shader.setLocalMatrix(shaderMatrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);
		RectF rect = new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
		// The rounded rectangle covers the whole canvas; each square corner then gets its
		// radius-by-radius box repainted with the same shader, which fills the curve back in.
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!this.roundTopLeft) {
			canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
		}
		if (!this.roundTopRight) {
			canvas.drawRect((float) canvas.getWidth() - radius, 0.0f, (float) canvas.getWidth(), radius, paint);
		}
		if (!this.roundBottomLeft) {
			canvas.drawRect(0.0f, (float) canvas.getHeight() - radius, radius, (float) canvas.getHeight(), paint);
		}
		if (!this.roundBottomRight) {
			canvas.drawRect((float) canvas.getWidth() - radius, (float) canvas.getHeight() - radius, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
		}
		// obtain ties the bitmap to the pool so that Glide can return it there when the resource
		// is recycled.
		BitmapResource result = BitmapResource.obtain(finalSource, bitmapPool);
		Objects.requireNonNull(result);
		return result;
	}
	
	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		// The cache key is the class name with the radius and corner flags.
		messageDigest.update(this.idBytes);
	}
	
	@Override
	public boolean equals(Object obj) {
		// Instances with the same radius and corner flags compare equal.
		return obj instanceof RoundedCornersTransformation && this.id.equals(((RoundedCornersTransformation) obj).id);
	}
	
	@Override
	public int hashCode() {
		// Hashes the same id string that equals compares, so the two stay consistent.
		return this.id.hashCode();
	}
	
}
