/*
 * Shows a one-button dialog whose button reports a confirmation to a SelectionCallback. It is
 * built through the shared factory, which demands a callback, and then the framework inflates the
 * layout, bindViews stores the button and setupListeners wires it. Unlike the two-button and
 * message dialogs, its click handler calls onConfirm without dismissing, so the dialog stays up
 * unless the callback or caller closes it.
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

public final class ConfirmDialog extends DialogFragment {

    public static final Factory factory = new Factory(null);

    public Button actionButton;
    /**
     * Null only after the framework rebuilt the dialog through the no-argument constructor, and
     * onCreate then closes it.
     */
    public final SelectionCallback callback;

    public ConfirmDialog(SelectionCallback iSelectionCallBack) {
        Intrinsics.checkNotNullParameter(iSelectionCallBack, "iSelectionCallBack");
        this.callback = iSelectionCallBack;
    }

    /** The system recreates the dialog with this constructor; its callback is gone, so it closes. */
    public ConfirmDialog() {
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a callback the button would have nothing to report to, so a rebuilt instance is
        // closed at once, even if the host's state is already saved.
        if (this.callback == null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width with height fitted to the content, applied once the dialog window
                // exists.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(Layouts.confirmDialog, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        bindViews(view);
        // Runs after bindViews so the button field is already set, and a layout without the
        // proceed button leaves the dialog with no handler.
        setupListeners();
        return view;
    }

    public final void bindViews(View view) {
        actionButton = view.findViewById(ViewIds.proceedButton);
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

        public final ConfirmDialog create(SelectionCallback iSelectionCallBack) {
            Intrinsics.checkNotNullParameter(iSelectionCallBack, "iSelectionCallBack");
            return new ConfirmDialog(iSelectionCallBack);
        }

    }

    public static final void onButtonClick(ConfirmDialog confirmDialog, View v) {
        Intrinsics.checkNotNullParameter(confirmDialog, "this$0");
        // There is no dismiss here, so each tap calls onConfirm again while the dialog remains
        // shown.
        confirmDialog.callback.onConfirm();
    }

}
