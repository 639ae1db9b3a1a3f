package com.ixvevio.spsy.wxapi;

import com.ixvevio.spsy.PlainScreen;

/** Plain destination screen (see PlainScreen) that WXEntryActivity opens for a message from WeChat. */
public class GetWXActivity extends PlainScreen {
}
