package com.ixvevio.spsy;

/** Plain destination screen (see PlainScreen): shows its manifest label. */
public class UserAdSet extends PlainScreen {
}
