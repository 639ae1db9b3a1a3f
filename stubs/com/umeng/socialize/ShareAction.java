/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry).
 * The real ShareAction opens Umeng's share board and hands the content to the platform SDKs.
 * This one shows a plain choice dialog of the display list, then hands the content on with
 * Android's ACTION_SEND (to the platform's app when it is installed, else through the system
 * chooser): the text, the web link (title, description, URL) or the image as a content Uri.
 * It reports onStart before and onResult once the content has been handed on, onError when
 * nothing can take it. The last withMedia wins, as in the SDK.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareAction {

	private final Activity activity;
	private String text = "";
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private Object media;          // UMImage or UMWeb, the last one given
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text == null ? "" : text;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list == null ? new SHARE_MEDIA[0] : list;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.media = image;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.media = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	/** Shows the platforms of the display list; the chosen one gets the content. */
	public void open() {
		final SHARE_MEDIA[] list = displayList.length > 0 ? displayList : SHARE_MEDIA.values();
		String[] names = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			names[i] = list[i].getShowWord();
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						share(list[which]);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static String packageOf(SHARE_MEDIA platform) {
		switch (platform) {
			case SINA:
				return "com.sina.weibo";
			case QQ:
				return "com.tencent.mobileqq";
			case QZONE:
				return "com.qzone";
			default:
				return null;
		}
	}

	private void share(SHARE_MEDIA platform) {
		if (listener != null) {
			listener.onStart(platform);
		}
		try {
			Intent send = buildIntent();
			Intent target;
			String pkg = packageOf(platform);
			Intent direct = new Intent(send).setPackage(pkg);
			PackageManager pm = activity.getPackageManager();
			if (pkg != null && direct.resolveActivity(pm) != null) {
				target = direct;
			} else {
				target = Intent.createChooser(send, "分享到" + platform.getShowWord());
			}
			activity.startActivity(target);
			if (listener != null) {
				listener.onResult(platform);
			}
		} catch (RuntimeException e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
		}
	}

	private Intent buildIntent() {
		Intent send = new Intent(Intent.ACTION_SEND);
		if (media instanceof UMWeb) {
			UMWeb web = (UMWeb) media;
			StringBuilder sb = new StringBuilder();
			appendLine(sb, text);
			appendLine(sb, web.getTitle());
			appendLine(sb, web.getDescription());
			appendLine(sb, web.toUrl());
			send.setType("text/plain");
			if (web.getTitle() != null && web.getTitle().length() > 0) {
				send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
			}
			send.putExtra(Intent.EXTRA_TEXT, sb.toString());
		} else if (media instanceof UMImage) {
			Uri uri = imageUri((UMImage) media);
			if (uri != null) {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, uri);
				send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				send.setType("text/plain");
			}
			if (text.length() > 0) {
				send.putExtra(Intent.EXTRA_TEXT, text);
			}
		} else {
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, text);
		}
		return send;
	}

	private static void appendLine(StringBuilder sb, String part) {
		if (part == null || part.length() == 0 || sb.indexOf(part) >= 0) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('\n');
		}
		sb.append(part);
	}

	/** A content Uri for the image: the gallery entry of its file, or a new gallery entry. */
	private Uri imageUri(UMImage image) {
		ContentResolver cr = activity.getContentResolver();
		Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		try {
			File file = image.asFile();
			if (file != null) {
				Cursor c = cr.query(collection, new String[]{MediaStore.Images.Media._ID},
						MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							return ContentUris.withAppendedId(collection, c.getLong(0));
						}
					} finally {
						c.close();
					}
				}
				if (!file.isFile()) {
					return null;
				}
			} else if (image.asBitmap() == null) {
				return null;
			}
			ContentValues values = new ContentValues();
			String name = "share_" + System.currentTimeMillis()
					+ (file != null ? "_" + file.getName() : ".png");
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.MIME_TYPE,
					file != null && !file.getName().toLowerCase().endsWith(".png") ? "image/jpeg" : "image/png");
			if (Build.VERSION.SDK_INT >= 29) {
				values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/share");
			}
			Uri uri = cr.insert(collection, values);
			if (uri == null) {
				return null;
			}
			OutputStream out = cr.openOutputStream(uri);
			if (out == null) {
				return null;
			}
			try {
				if (file != null) {
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
				} else {
					image.asBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} finally {
				out.close();
			}
			return uri;
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
