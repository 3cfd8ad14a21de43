package com.sabpaisa.gateway.android.sdk;

/** Names of R's resources as the dialogs call them. */
public final class Styles {
    public static final int full_screen_dialog = R.style.FullScreenDialog;
    public static final int fullScreenDialog = R.style.FullScreenDialog;
}
