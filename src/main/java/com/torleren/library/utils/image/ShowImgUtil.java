package com.torleren.library.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载util
 */
public class ShowImgUtil {

	private static Context mContext;

	public static void setNoBgIcon(Context context, String url, final ImageView iconIV) {
		mContext = context;
		if (context == null) {
			return;
		}
		Glide.with(context).load(url).crossFade().thumbnail(0.5f).into(iconIV);
	}

	public static void setIcon(Context context, String url, ImageView iconIV, int resLoadingId, int resId) {
		mContext = context;
		if (context == null) {
			return;
		}
		Glide.with(context).load(url).placeholder(resLoadingId).error(resId).crossFade().thumbnail(0.5f).into(iconIV);
	}

	public static void setRoundOrCircleIcon(Context context, String url, final ImageView iconIV, int resLoadingId, int resId) {
		mContext = context;
		if (context == null) {
			return;
		}
		Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(resLoadingId).error(resId).thumbnail(0.5f).crossFade().into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable transform, GlideAnimation<? super GlideDrawable> glideAnimation) {
				// transform 就是我们想要的最终图片
				iconIV.setImageDrawable(transform);
			}
		});
	}

	private ShowImgInterface showImgInterface;

	public void setShowImgInterface(ShowImgInterface showImgInterface) {
		this.showImgInterface = showImgInterface;
	}

	public interface ShowImgInterface {

		/**
		 * Is called when image loading task was started
		 * 
		 * @param imageUri
		 *            Image URI
		 * @param view
		 *            View for image
		 */
		public void onLoadingStarted(String imageUri, View view);

		/**
		 * Is called when image is loaded successfully (and displayed in View)
		 * 
		 * @param imageUri
		 *            Loaded image URI
		 * @param view
		 *            View for image
		 * @param loadedImage
		 *            Bitmap of loaded and decoded image
		 */
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	}
}
