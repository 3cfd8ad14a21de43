/*
 * Shows a web page full screen inside a dialog, with a close icon and back-key handling handed to
 * a SelectionCallback. The factory requires both the URL and the callback. onCreate applies the
 * full-screen style and closes a framework-rebuilt instance, which has neither value.
 * onCreateDialog builds a dialog whose back key calls the callback's onBackPressed instead of
 * closing. onCreateView configures and loads the WebView and wires the close icon, and onStart
 * makes the window transparent and full size. Within this class only the close icon dismisses the
 * dialog, and that path does not tell the callback.
 */
package payment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.Styles;
import com.sabpaisa.gateway.android.sdk.ViewIds;

import callbacks.SelectionCallback;

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentActivity;

public final class WebViewDialog extends DialogFragment {

    public static final Factory factory = new Factory(null);

    public final String url;
    /**
     * Null only after the framework rebuilt the dialog, and onCreate then closes it.
     */
    public final SelectionCallback callback;
    public WebView webView;

    public WebViewDialog(String url, SelectionCallback callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(callback, "param");
        this.url = url;
        this.callback = callback;
    }

    /** The system recreates the dialog with this constructor; its page and callback are gone, so it closes. */
    public WebViewDialog() {
        this.url = null;
        this.callback = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        int theme = getTheme();
        // An anonymous Dialog subclass lets the back key be redirected. getTheme returns the style
        // set in onCreate, which runs before this method.
        return new Dialog(activity, theme) {

            @Override
            public void onBackPressed() {
                // Replaces the default back handling, so the back key no longer closes the dialog
                // itself and the callback decides what happens.
                WebViewDialog.this.getCallback().onBackPressed();
            }

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate, so the dialog built afterwards in
        // onCreateDialog is full screen.
        setStyle(STYLE_NORMAL, Styles.fullScreenDialog);
        super.onCreate(savedInstanceState);
        if (this.callback == null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(Layouts.webViewDialog, container, false);
        webView = view.findViewById(ViewIds.webView);
        WebView webView2 = webView;
        if (webView2 != null) {
            WebSettings settings = webView2.getSettings();
            if (settings != null) {
                // Page scripts, DOM storage and windows opened by scripts are enabled, and pages
                // are laid out at their wide viewport and zoomed out to fit.
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(true);
                settings.setLoadsImagesAutomatically(true);
                settings.setSupportZoom(true);
                settings.setDomStorageEnabled(true);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setCacheMode(2);
                settings.setSupportMultipleWindows(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
            }
        }
        WebView webView3 = webView;
        if (webView3 != null) {
            // Loading starts as soon as the view is created, before onStart sizes the window.
            webView3.loadUrl(url);
        }
        // The close icon must exist in the layout, because the lookup is used without a null
        // check.
        view.findViewById(ViewIds.closeIcon).setOnClickListener(
                v -> dismissOnClick(this, v)
        );
        return view;
    }

    /**
     * Used by the back-key handler of the dialog built in onCreateDialog.
     */
    public final SelectionCallback getCallback() {
        return callback;
    }

    public static final void dismissOnClick(WebViewDialog dialog, View v) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // Dismisses without calling the callback, unlike the back key, which only calls the
        // callback.
        dialog.dismiss();
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final WebViewDialog create(String url, SelectionCallback callback) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(callback, "param");
            return new WebViewDialog(url, callback);
        }

    }

}
