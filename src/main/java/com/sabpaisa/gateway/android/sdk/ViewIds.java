/*
 * Names, in camelCase, the view ids the dialogs look up, each equal to its R.id value. Several
 * constants differ from their id: closeIcon is close_button and loadingAnimation is
 * lottie_animation. amountText, closeIcon, loadingAnimation and titleText have the same values as
 * constants in Ids.
 */
package com.sabpaisa.gateway.android.sdk;

/** Names of R's resources as the dialogs call them. */
public final class ViewIds {
    public static final int amountText = R.id.amount_text;
    public static final int closeIcon = R.id.close_button;
    public static final int loadingAnimation = R.id.lottie_animation;
    public static final int loadingText = R.id.loading_text;
    public static final int messageText = R.id.message_text;
    public static final int okButton = R.id.ok_button;
    public static final int primaryButton = R.id.primary_button;
    public static final int proceedButton = R.id.proceed_button;
    public static final int progressBar = R.id.progress_bar;
    public static final int progressIndicator = R.id.progress_indicator;
    public static final int secondaryButton = R.id.secondary_button;
    public static final int titleText = R.id.title_text;
    public static final int webView = R.id.web_view;
}
