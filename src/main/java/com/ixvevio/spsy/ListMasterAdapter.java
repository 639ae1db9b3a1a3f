package com.ixvevio.spsy;

/** The type of UserMonery's list adapter field; nothing in the app calls a member of it. */
public class ListMasterAdapter {
}
