/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
 * an image to share, from a Bitmap or a file. ShareAction turns it into a content Uri.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

	private final Context context;
	private final Bitmap bitmap;
	private final File file;

	public UMImage(Context context, Bitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
		this.file = null;
	}

	public UMImage(Context context, File file) {
		this.context = context;
		this.bitmap = null;
		this.file = file;
	}

	public Context getContext() {
		return context;
	}

	/** The bitmap, or null when the image is a file. */
	public Bitmap asBitmap() {
		return bitmap;
	}

	/** The file, or null when the image is a bitmap. */
	public File asFile() {
		return file;
	}
}
