/*
 * Stand-in for the image picker library com.ixvevio.imgselect (not served by any registry).
 * builder()...start(activity, requestCode) opens com.ixvevio.imgselect.ImageSelectorActivity,
 * a plain picker over the device's pictures (MediaStore.Images), which answers RESULT_OK with
 * the chosen absolute paths in the extra "select_result" (ArrayList<String>).
 */
package com.ixvevio.imgselect.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvevio.imgselect.ImageSelectorActivity;

public class ImageSelector {

	/** Extra of the result: ArrayList<String> of absolute file paths. */
	public static final String SELECT_RESULT = "select_result";

	public static final String KEY_MAX_SELECT_COUNT = "max_select_count";
	public static final String KEY_IS_SINGLE = "is_single";
	public static final String KEY_CAN_PREVIEW = "can_preview";
	public static final String KEY_USE_CAMERA = "use_camera";

	private ImageSelector() {
	}

	/** Reads the picture list on a worker thread, so that the picker opens with it ready. */
	public static void preload(Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ImageSelectorActivity.loadImages(app);
			}
		}, "ImageSelector-preload");
		t.setDaemon(true);
		t.start();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private boolean useCamera = false;
		private boolean single = false;
		private boolean canPreview = true;
		private int maxSelectCount = 0; // 0: no limit

		private Builder() {
		}

		/** Taking a new photo is not offered by the stand-in; the flag is passed on only. */
		public Builder useCamera(boolean useCamera) {
			this.useCamera = useCamera;
			return this;
		}

		public Builder setSingle(boolean single) {
			this.single = single;
			return this;
		}

		/** true: a long press on a row shows the picture. */
		public Builder canPreview(boolean canPreview) {
			this.canPreview = canPreview;
			return this;
		}

		public Builder setMaxSelectCount(int maxSelectCount) {
			this.maxSelectCount = maxSelectCount;
			return this;
		}

		public void start(Activity activity, int requestCode) {
			Intent intent = new Intent(activity, ImageSelectorActivity.class);
			intent.putExtra(KEY_MAX_SELECT_COUNT, single ? 1 : maxSelectCount);
			intent.putExtra(KEY_IS_SINGLE, single);
			intent.putExtra(KEY_CAN_PREVIEW, canPreview);
			intent.putExtra(KEY_USE_CAMERA, useCamera);
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
