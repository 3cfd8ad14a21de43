/*
 * Gives the view ids of the dialog layouts constant names, each equal to its R.id value.
 * amount_text, close_button, lottie_animation and title_text have the same values as constants in
 * ViewIds.
 */
package com.sabpaisa.gateway.android.sdk;

/** Names of R's resources as the dialogs call them. */
public final class Ids {
    public static final int amount_text = R.id.amount_text;
    public static final int client_code_text = R.id.client_code_text;
    public static final int close_button = R.id.close_button;
    public static final int failure_action_button = R.id.failure_action_button;
    public static final int image_view = R.id.image_view;
    public static final int lottie_animation = R.id.lottie_animation;
    public static final int success_action_button = R.id.success_action_button;
    public static final int title_text = R.id.title_text;
    public static final int transaction_date_text = R.id.transaction_date_text;
}
