/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
 * the share platforms that the app names. Each has the name shown in the share dialog.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"),
	QQ("QQ"),
	QZONE("QQ空间");

	private final String showWord;

	SHARE_MEDIA(String showWord) {
		this.showWord = showWord;
	}

	/** The platform's name for the share dialog. */
	public String getShowWord() {
		return showWord;
	}

	@Override
	public String toString() {
		return showWord;
	}
}
