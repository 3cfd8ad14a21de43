/*
 * Shows a one-button dialog that closes itself and then tells a SelectionCallback through onClose.
 * Unlike the other dialogs here, it has only the default constructor: the factory creates the
 * instance and then sets the private callback field. That lets the framework rebuild it without
 * constructor arguments, but a rebuilt instance has no callback, and its button then only
 * dismisses.
 */
package payment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.ViewIds;

import callbacks.SelectionCallback;

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SingleButtonDialog extends DialogFragment {

    public static final Factory factory = new Factory(null);

    public Button actionButton;
    /**
     * Set only by the factory after construction, and null in any instance the framework rebuilds.
     */
    private SelectionCallback callback;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width with height fitted to the content, set once the dialog window exists.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(Layouts.singleButtonDialog, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        bindViews(view);
        // Must follow bindViews, because it wires the button field that bindViews sets.
        setupListeners();
        return view;
    }

    public final void bindViews(View view) {
        actionButton = view.findViewById(ViewIds.primaryButton);
    }

    public final void setupListeners() {
        Button button = actionButton;
        if (button != null) {
            button.setOnClickListener(
                    v -> onButtonClick(this, v)
            );
        }
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final SingleButtonDialog create(SelectionCallback iSelectionCallBack) {
            Intrinsics.checkNotNullParameter(iSelectionCallBack, "iSelectionCallBack");
            SingleButtonDialog dialog = new SingleButtonDialog();
            // The callback is assigned after construction rather than passed in, so the default
            // constructor stays the only one.
            dialog.callback = iSelectionCallBack;
            return dialog;
        }

    }

    public static final void onButtonClick(SingleButtonDialog singleButtonDialog, View v) {
        Intrinsics.checkNotNullParameter(singleButtonDialog, "this$0");
        singleButtonDialog.dismiss();
        // The callback is null after a framework rebuild, and the dismiss above happens either
        // way.
        if (singleButtonDialog.callback != null) {
            singleButtonDialog.callback.onClose();
        }
    }

}
