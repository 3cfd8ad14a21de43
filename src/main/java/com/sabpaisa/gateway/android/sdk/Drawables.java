package com.sabpaisa.gateway.android.sdk;

/** Names of R's resources as the dialogs call them. */
public final class Drawables {
    public static final int buttonPressedBackground = R.drawable.button_pressed_background;
}
