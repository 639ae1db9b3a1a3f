package com.ixvevio.spsy.tools;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * The notification shown while the screen is recorded. {@link #setNotiContent(Context)} takes
 * the app's name and icon and the screen to return to, and makes the notification channel;
 * {@link #createSystem()} gives a builder on that channel, which the caller completes.
 */
public class NotificationHelper {

	public static final String CHANNEL_ID = "spsy_screen_record";
	private static final String CHANNEL_NAME = "录屏生成视频";

	/**
	 * One shared instance: setNotiContent fills its fields and createSystem reads them.
	 */
	private static NotificationHelper sInstance;

	private Context mContext;
	private CharSequence mTitle = "";
	private int mSmallIcon = android.R.drawable.stat_sys_upload;
	private PendingIntent mContentIntent;

	private NotificationHelper() {
	}

	public static synchronized NotificationHelper getInstance() {
		if (sInstance == null) {
			sInstance = new NotificationHelper();
		}
		return sInstance;
	}

	/** Sets the title, icon and tap target of the notification from the given screen. */
	public static void setNotiContent(Context context) {
		NotificationHelper helper = getInstance();
		// The application context is kept so the singleton never holds a screen.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		helper.mContext = app;
		ApplicationInfo info = app.getApplicationInfo();
		CharSequence label = info != null ? app.getPackageManager().getApplicationLabel(info) : null;
		// Falls back to the package name when no label is found.
		helper.mTitle = label != null ? label : app.getPackageName();
		// An icon of 0 means the app has none, so the default upload icon is kept.
		if (info != null && info.icon != 0) {
			helper.mSmallIcon = info.icon;
		}
		Intent back;
		if (context instanceof Activity) {
			// A tap on the notification returns to the screen that records.
			back = new Intent(context, context.getClass());
			// These flags bring an existing instance of the screen to the front instead of
			// stacking a new one.
			back.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// When there is no launch activity, the intent carries only the package.
			back = launch != null ? launch : new Intent().setPackage(app.getPackageName());
		}
		try {
			// FLAG_IMMUTABLE is required from API 31. FLAG_UPDATE_CURRENT replaces the intent
			// already held under request code 0.
			helper.mContentIntent = PendingIntent.getActivity(app, 0, back,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} catch (RuntimeException e) {
			// If this fails, the notification has no tap target and a tap does nothing.
			helper.mContentIntent = null;
		}
		helper.ensureChannel();
	}

	private void ensureChannel() {
		// Notification channels exist only from API 26; before that nothing is created.
		if (mContext == null || Build.VERSION.SDK_INT < 26) {
			return;
		}
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// An existing channel is left as it is, so the user's settings for it are kept.
		if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(CHANNEL_NAME);
			nm.createNotificationChannel(channel);
		}
	}

	/** A builder with the title, icon and tap target set; the caller adds the text and builds it. */
	@SuppressWarnings("deprecation")
	public Notification.Builder createSystem() {
		// setNotiContent must be called first.
		if (mContext == null) {
			throw new IllegalStateException("NotificationHelper.setNotiContent(Context) was not called");
		}
		// Repeated here in case the channel has been deleted since setNotiContent ran.
		ensureChannel();
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(mContext, CHANNEL_ID)
				: new Notification.Builder(mContext);
		builder.setSmallIcon(mSmallIcon)
				.setContentTitle(mTitle)
				.setWhen(System.currentTimeMillis())
				.setShowWhen(true);
		if (mContentIntent != null) {
			builder.setContentIntent(mContentIntent);
		}
		return builder;
	}
}
