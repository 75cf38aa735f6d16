package com.lorrelix.skin.home;

/** State the skin screens share. */
public class SkinHomeState {

    /** Set when the try-the-keyboard screen has closed. */
    public static boolean inputTestFinished;
}
