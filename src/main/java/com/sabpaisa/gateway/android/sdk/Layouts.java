/*
 * Names each dialog layout resource for the dialog classes to inflate. Every constant equals its
 * R.layout value, so renaming a layout file means updating this file too. Some names are camelCase
 * and some snake_case, matching how the dialogs refer to them.
 */
package com.sabpaisa.gateway.android.sdk;

/** Names of R's resources as the dialogs call them. */
public final class Layouts {
    public static final int choiceDialog = R.layout.choice_dialog;
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int failure_dialog = R.layout.failure_dialog;
    public static final int image_dialog = R.layout.image_dialog;
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int messageDialog = R.layout.message_dialog;
    public static final int okDialog = R.layout.ok_dialog;
    public static final int paymentProgressDialog = R.layout.payment_progress_dialog;
    public static final int progressTextDialog = R.layout.progress_text_dialog;
    public static final int singleButtonDialog = R.layout.single_button_dialog;
    public static final int success_dialog = R.layout.success_dialog;
    public static final int webViewDialog = R.layout.web_view_dialog;
}
