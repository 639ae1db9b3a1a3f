package com.ixvevio.spsy;

/**
 * In-app browser for partner pages: the same as webmain (shows extra c_cur_url);
 * the user/share extras that the callers add are not used.
 */
public class coopwebmain extends webmain {
}
