package com.sabpaisa.gateway.android.sdk;

/** Names of R's resources as the dialogs call them. */
public final class Colors {
    public static final int progressTint = R.color.progress_tint;
}
