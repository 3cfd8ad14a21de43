package com.sabpaisa.gateway.android.sdk;

/** Names of R's resources as the dialogs call them. */
public final class Strings {
    public static final int client_code_format = R.string.client_code_format;
}
