package com.ixvevio.spsy;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Shows a picture (http(s) URL or local file path) in an ImageView, through Glide.
 * <p>
 * displayImage(view, urlOrPath, placeholder, w, h, fade, shape):
 * placeholder: a drawable shown while loading and on failure (-1 or 0: none);
 * w, h: when both are above 0 the picture is decoded at that size;
 * fade: 1 = the picture fades in, otherwise it is shown at once;
 * shape: 2 = cut to a circle (the avatar), otherwise the picture as it is
 * (placed by the ImageView's scaleType).
 */
public class ImageManager2 {

	private final Context mContext;

	private ImageManager2(Context context) {
		mContext = context;
	}

	public static ImageManager2 from(Context context) {
		return new ImageManager2(context);
	}

	public void displayImage(ImageView imageView, String url, int placeholderResId, int width, int height,
			int fade, int shape) {
		if (imageView == null) {
			return;
		}
		// No manager means the screen is closing, so nothing is loaded into the view.
		RequestManager manager = requestManager();
		if (manager == null) {
			return;
		}
		RequestOptions options = new RequestOptions();
		if (placeholderResId > 0) {
			// Given as a Drawable: Glide's own lookup of a resource id needs appcompat, which the
			// app does not have.
			Drawable holder = null;
			try {
				holder = imageView.getContext().getDrawable(placeholderResId);
			} catch (RuntimeException e) {
				// no such drawable: no placeholder
			}
			if (holder != null) {
				options = options.placeholder(holder).error(holder).fallback(holder);
			}
		}
		if (width > 0 && height > 0) {
			options = options.override(width, height);
		}
		if (shape == 2) {
			options = options.circleCrop();
		}
		String source = url == null ? null : url.trim();
		if (source != null && source.length() == 0) {
			source = null; // shows the fallback (placeholder) instead of an error for an empty address
		}
		// A null source makes Glide show the fallback drawable when one was set; otherwise the
		// view is left empty.
		RequestBuilder<Drawable> request = manager.load(source).apply(options);
		if (fade == 1) {
			request = request.transition(DrawableTransitionOptions.withCrossFade());
		} else {
			// Without a transition the placeholder is replaced at once.
			request = request.dontAnimate();
		}
		request.into(imageView);
	}

	private RequestManager requestManager() {
		Context context = mContext;
		// Glide refuses an Activity that is finishing or destroyed, so such a screen is skipped
		// here rather than loaded.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing() || activity.isDestroyed()) {
				return null;
			}
		}
		try {
			return Glide.with(context);
		} catch (IllegalArgumentException e) {
			// If Glide refuses this context, the application context is used, and the request then
			// does not stop with a screen.
			return Glide.with(context.getApplicationContext());
		}
	}
}
