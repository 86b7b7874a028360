// Stand-in for the afinal library's FinalBitmap: shows an image URL through Glide, as an ImageView's picture or as another view's background.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loading goes through Glide instead of afinal's own downloader and memory and disk bitmap cache,
 * so none of afinal's cache, thread-pool or default-image configuration methods exist here.
 */
public class FinalBitmap {
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(View view, String uri) {
		display(view, uri, null, null);
	}

	public void display(final View view, String uri, Bitmap loadingBitmap, Bitmap loadFailBitmap) {
		Drawable loading = loadingBitmap == null ? null : new BitmapDrawable(context.getResources(), loadingBitmap);
		Drawable failed = loadFailBitmap == null ? null : new BitmapDrawable(context.getResources(), loadFailBitmap);
		DrawableRequestBuilder<String> request = Glide.with(context).load(uri).placeholder(loading).error(failed);
		if (view instanceof ImageView) {
			request.into((ImageView) view);
			return;
		}
		request.into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onLoadStarted(Drawable placeholder) {
				if (placeholder != null) {
					view.setBackground(placeholder);
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				if (errorDrawable != null) {
					view.setBackground(errorDrawable);
				}
			}

			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				view.setBackground(resource);
			}
		});
	}
}
