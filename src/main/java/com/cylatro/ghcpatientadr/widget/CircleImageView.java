package com.cylatro.ghcpatientadr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Mask shape for MaskedImage: an oval filling the whole view, so a square view yields a circle and
 * a non-square one an ellipse.
 */
public class CircleImageView extends MaskedImage {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createMask() {
		// Bitmap.Config 此类包含了 Bitmap 像素点配置信息。Bitmap.Config.ALPHA_8、Bitmap.Config.ARGB_4444、Bitmap.Config.ARGB_8888、Bitmap.Config.RGB_565 之一。
		// ARGB_8888 每个像素存储4个字节，有alpha参数，需要32 bits，4bytes
		// ARGB_4444 每个像素存储2个字节，16 bits，2bytes
		// Bitmap.createBitmap(int width, int height, Bitmap.Config config)
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		// Canvas 画布，在Canvas上画，最终都会展现在Bitmap上
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The full width and height, so the oval spans the entire bitmap rather than a quarter of
		// it.
		float width = getWidth();
		float height = getHeight();

		RectF rectF = new RectF(0, 0, width, height);
		// Only the alpha of the drawn oval matters for a mask; pixels outside it stay fully
		// transparent.
		canvas.drawOval(rectF, paint);

		return mask;
	}
}
