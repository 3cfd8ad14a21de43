/*
 * Shows a centered, full-width dialog with a transparent window background and a single OK button
 * that only closes it. It holds no data and no callback, so an instance from the factory and one
 * rebuilt by the framework behave the same. The host is never told about the tap.
 */
package payment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.ViewIds;

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OkDialog extends DialogFragment {

    public static final Factory factory = new Factory(null);

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // With a transparent window background, only the inflated layout's own background
                // is visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setGravity(Gravity.CENTER);
            }
            Window window3 = dialog.getWindow();
            if (window3 != null) {
                // Full width with height fitted to the content, applied after the background and
                // gravity on the same window.
                window3.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(Layouts.okDialog, container, false);
        // The OK button must exist in the layout, because the lookup result is used without a null
        // check.
        view.findViewById(ViewIds.okButton).setOnClickListener(
                v -> onButtonClick(this, v)
        );
        return view;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final OkDialog create() {
            return new OkDialog();
        }

    }

    public static final void onButtonClick(OkDialog okDialog, View v) {
        Intrinsics.checkNotNullParameter(okDialog, "this$0");
        // Dismissing is the whole effect of the tap, and nothing is reported.
        okDialog.dismiss();
    }

}
