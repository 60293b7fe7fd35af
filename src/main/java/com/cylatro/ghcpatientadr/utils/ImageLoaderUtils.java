/*
 * Wraps Glide loads into ImageView targets, each method picking its own placeholder, error image,
 * sizing and crop. Most URL methods first catch a null or empty URL and then either show a
 * fallback resource or leave the view untouched. The sized setImagefromUrl overloads treat
 * unsetValue on both sides as natural size and both sides positive as an override resize. Every
 * request catches IllegalArgumentException, which Glide throws for a load against a destroyed
 * activity, and only prints it.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylatro.ghcpatientadr.R;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

/**
 * 加载图片统一调用此处
 */
public class ImageLoaderUtils {
	/**
	 * Sentinel for "no size given"; it is public and not final, so assigning it elsewhere changes
	 * what every sized call below treats as unset.
	 */
	public static int unsetValue = -1;

	/**
	 * Shows icon_default_doctor at once for a null or empty URL; otherwise decodes a bitmap,
	 * centre-crops it into the view and uses no_img as both placeholder and error image.
	 */
	public static void setImagefromUrlForCenterCrop(Context context,
			String url, ImageView imageView) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(R.mipmap.icon_default_doctor);
			return;
		}
		try {
			Glide.with(context)
					.load(url)
					.asBitmap()
					.placeholder(R.mipmap.no_img).error(R.mipmap.no_img)
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不指定宽高，按原尺寸加载
	 * 
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public static void setImagefromUrl(Context context, String url,
			ImageView imageView) {
		setImagefromUrl(context, url, unsetValue, unsetValue, imageView);
	}

	public static void setImagefromUrl(Context context, String url, int width,
			int height, ImageView imageView) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(R.mipmap.icon_default_doctor);
			return;
		}
		// Rejects a non-positive size unless both sides are the sentinel, leaving the view as it
		// was: (-1, -1) passes, while (0, 100) and (-1, 50) both return here.
		if ((width <= 0 || height <= 0)
				&& (unsetValue != width || unsetValue != height)) {
			return;
		}
		try {
			DrawableRequestBuilder<String> request = Glide.with(context)
					.load(url)
					.placeholder(R.mipmap.icon_default_doctor).error(0).centerCrop().crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			if (unsetValue != width && unsetValue != height) {
				request.override(width, height);
			}
			request.into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 圆角图片
	 * @param context
	 * @param url
	 * @param defImg
	 * @param imageView
	 */
	public static void setCircleImagefromUrl(Context context, String url, int defImg,
			ImageView imageView) {
		// Uses defImg for the empty case, the placeholder and the error image, and rounds the
		// corners through CropCircleTransformation with Glide's shared bitmap pool.
		if (url == null || url.equals("")) {
			imageView.setImageResource(defImg);
			return;
		}
		try {
			Glide.with(context)
					.load(url)
					.placeholder(defImg)
					.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
					.error(defImg)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the drawable resource defImg, showing errorImg while it loads; the empty-URL branch
	 * below passes the same id for both.
	 */
	public static void setImagefromRes(Context context, int defImg,
									   int errorImg, ImageView imageView) {
		try {
			Glide.with(context).load(defImg).placeholder(errorImg)
					.crossFade()
					.into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不指定宽高，加载失败的时候显示错误图片
	 * 
	 * @param context
	 * @param url
	 * @param errorImg
	 * @param imageView
	 */
	public static void setImagefromUrl(Context context, String url,
			int errorImg,
			ImageView imageView) {
		// Passes unsetValue for both sizes, so the image loads at its natural size.
		setImagefromUrl(context, url, unsetValue, unsetValue, errorImg, imageView);
	}

	/**
	 * 图片加载 root<br/>
	 * 加载失败的时候显示错误图片
	 * 
	 * @param context
	 * @param url
	 * @param width
	 * @param height
	 * @param errorImg
	 * @param imageView
	 */
	public static void setImagefromUrl(Context context, String url,
			int width, int height, int errorImg,
			ImageView imageView) {
		if (url == null || url.equals("")) {
			setImagefromRes(context, errorImg, errorImg, imageView);
			return;
		}
		// Same size rule as the overload above, but an invalid size shows errorImg straight away
		// instead of leaving the view untouched.
		if(width <= 0 || height <= 0){
			if(width!=unsetValue||height!=unsetValue){
				imageView.setImageDrawable(context.getResources().getDrawable(errorImg));
				return;
			}
		}
		try {
			DrawableRequestBuilder<String> request = Glide.with(context)
					.load(url)
					.placeholder(R.drawable.default_gray_image).crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImg);
			if(width!=unsetValue&&height!=unsetValue){
				request.override(width, height);
			}
			request.into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param requestManager
	 * @param url
	 * @param width
	 * @param height
	 * @param colorId
	 *            布局颜色
	 * @param imageView
	 */
	@SuppressWarnings("static-access")
	public static void setImagefromUrlC(RequestManager requestManager,
			String url, int width, int height, int colorId,
			ImageView imageView) {
		// Any non-negative colorId becomes gray. Packed ARGB ints with alpha 0x80 or higher are
		// negative, so opaque colours such as Color.RED (0xFFFF0000) are kept, while a positive
		// value like a resource id is replaced.
		if (colorId >= 0) {
			colorId = Color.GRAY;
		}
		// An empty URL returns before touching the view, so it keeps whatever it showed before.
		if (url == null || url.equals("")) {
			return;
		}
		try {
			// Sizes go to override unchecked; this variant has no sentinel handling.
			requestManager.load(url).error(R.mipmap.icon_default_doctor)
					.override(width, height)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(new ColorDrawable(colorId))
					.into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param url
	 * @param width
	 * @param height
	 * @param colorId
	 *            布局颜色
	 * @param imageView
	 */
	public static void setImagefromUrlC(Context context, String url,
			int width, int height, int colorId, ImageView imageView) {
		if (colorId >= 0) {
			colorId = Color.GRAY;
		}
		if (url == null || url.equals("")) {
			return;
		}
		try {
			Glide.with(context).load(url).asBitmap()
					.error(R.mipmap.icon_default_doctor).override(width, height)
					.placeholder(new ColorDrawable(colorId)).into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the drawable resource resId at the given size with no placeholder, showing errorImg on
	 * failure.
	 */
	public static void setImagefromUrlWithoutPlaceholder(Context context,
			int resId, int errorImg, int width, int height, ImageView imageView) {
		try {
			Glide.with(context).load(resId).error(errorImg)
					.override(width, height).crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public static void setImagefromUrlWithoutPlaceholder(Context context,
			String url, int errorImg, int width, int height, ImageView imageView) {

		try {
			Glide.with(context).load(url).override(width, height)
					.error(errorImg).crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

  /**
   * Crops the centred square of the source and draws it with rounded corners; the output side is
   * the shorter source side, whatever outWidth and outHeight ask for.
   */
  public static class CropCircleTransformation implements Transformation<Bitmap> {

	    private BitmapPool bitmapPool;

	    public CropCircleTransformation(BitmapPool pool) {
	        this.bitmapPool = pool;
	    }

	  

		@Override public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
	    	Bitmap source = resource.get();
	        int size = Math.min(source.getWidth(), source.getHeight());

	        // Offsets of the square inside the source, e.g. a 200x300 source gives size 200, x 0
	        // and y 50.
	        int x = (source.getWidth() - size) / 2;
	        int y = (source.getHeight() - size) / 2;

	        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_4444);
	        if (result == null) {
	            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
	        }

	        Canvas canvas = new Canvas(result);
	        Paint paint = new Paint();
	        BitmapShader shader =
	                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	        if (x != 0 || y != 0) {
	            // source isn't square, move viewport to center
	            Matrix matrix = new Matrix();
	            // Shifting the shader by (-x, -y) maps source pixel (x, y) to the result's origin,
	            // so the drawn square is the centre one.
	            matrix.setTranslate(-x, -y);
	            shader.setLocalMatrix(matrix);
	        }
	        paint.setShader(shader);
	        paint.setAntiAlias(true);
	        // 圆角半径，绘制的是圆角矩形而不是圆
	        float r = 15f;

	        canvas.drawRoundRect(new RectF(0f, 0f, result.getWidth(), result.getHeight()), r, r, paint);
	        // Wrapping with the pool lets Glide return the result bitmap to the pool once the
	        // resource is released.
	        return BitmapResource.obtain(result, bitmapPool);
	    }

	   

		/**
		 * Glide uses this id in the cache key of transformed results, and with
		 * DiskCacheStrategy.ALL those are written to disk, so a change to the drawing above needs
		 * a new id or old cached images keep appearing.
		 */
		@Override public String getId() {
			return "CropCircleTransformation()";
		}
	}
}
