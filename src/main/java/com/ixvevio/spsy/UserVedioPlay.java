/*
 * Joins the path, builds a black screen with a title bar and a VideoView, and starts playback at
 * once. A local path that doesn't exist stops the setup after a toast, so that screen has no video
 * source. onPause records the position of a playing video, and onResume seeks back to it and
 * restarts. onDestroy stops playback.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the finished video: the file c_go_spfile in the folder c_go_sppath
 * (the folder comes with or without a trailing "/", depending on the caller).
 * c_in_title, when not empty, is shown as the title; the other extras the
 * callers send (c_go_sptype, c_in_cjid, c_in_type, c_in_price, c_in_flag,
 * c_in_fs) are not used.
 */
public class UserVedioPlay extends Activity {
	private VideoView vdo_uservedioplay;
	/**
	 * Milliseconds saved by onPause; 0 means there is nothing to resume.
	 */
	private int c_cur_position = 0;

	/** Joins folder and file name with exactly one "/" between them. */
	static String joinPath(String dir, String file) {
		// Null parts count as empty, and an empty part returns the other part unchanged.
		if (dir == null) dir = "";
		if (file == null) file = "";
		if (dir.length() == 0) return file;
		if (file.length() == 0) return dir;
		boolean a = dir.endsWith("/");
		boolean b = file.startsWith("/");
		// "/sdcard/v/" + "/a.mp4" becomes "/sdcard/v/a.mp4"; "/sdcard/v" + "a.mp4" gets the "/"
		// added between them.
		if (a && b) return dir + file.substring(1);
		if (a || b) return dir + file;
		return dir + "/" + file;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String c_go_sppath = "", c_go_spfile = "", c_in_title = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("c_go_sppath") != null) c_go_sppath = extras.getString("c_go_sppath");
			if (extras.getString("c_go_spfile") != null) c_go_spfile = extras.getString("c_go_spfile");
			if (extras.getString("c_in_title") != null) c_in_title = extras.getString("c_in_title");
		}
		String c_video = joinPath(c_go_sppath, c_go_spfile);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		PlainScreen.titleBar(this, root, c_in_title.length() > 0 ? c_in_title : getTitle()).setTextColor(Color.WHITE);

		FrameLayout frame = new FrameLayout(this);
		vdo_uservedioplay = new VideoView(this);
		frame.addView(vdo_uservedioplay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Anything that is not an http or https address is taken as a file path and checked on
		// disk. Remote addresses are not checked here.
		boolean isLocal = !(c_video.startsWith("http://") || c_video.startsWith("https://"));
		if (c_video.length() == 0 || (isLocal && !new File(c_video).exists())) {
			Toast.makeText(this, "视频文件不存在！", Toast.LENGTH_LONG).show();
			return;
		}
		MediaController mc = new MediaController(this);
		mc.setAnchorView(vdo_uservedioplay);
		vdo_uservedioplay.setMediaController(mc);
		vdo_uservedioplay.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(UserVedioPlay.this, "视频无法播放！", Toast.LENGTH_LONG).show();
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own besides this toast.
				return true;
			}
		});
		if (isLocal) {
			vdo_uservedioplay.setVideoPath(c_video);
		} else {
			vdo_uservedioplay.setVideoURI(Uri.parse(c_video));
		}
		vdo_uservedioplay.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A video the user paused keeps the position at 0, so returning to the screen does not
		// start it again.
		if (vdo_uservedioplay != null && vdo_uservedioplay.isPlaying()) {
			c_cur_position = vdo_uservedioplay.getCurrentPosition();
			vdo_uservedioplay.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate sees 0 and does not start playback a second time; the
		// reset keeps a later resume from seeking back again.
		if (vdo_uservedioplay != null && c_cur_position > 0) {
			vdo_uservedioplay.seekTo(c_cur_position);
			vdo_uservedioplay.start();
			c_cur_position = 0;
		}
	}

	@Override
	protected void onDestroy() {
		if (vdo_uservedioplay != null) {
			vdo_uservedioplay.stopPlayback();
		}
		super.onDestroy();
	}
}
