/*
 * Shows a two-button dialog and reports only a confirmation back through a SelectionCallback.
 * Callers get an instance from the shared factory, which requires a callback, and the framework
 * then runs onCreate, onCreateView and onStart in turn. onCreateView inflates the layout,
 * bindViews stores both buttons in fields, and setupListeners attaches click handlers to those
 * fields, so binding has to come first. Confirm dismisses the dialog and then calls onConfirm,
 * while cancel only dismisses and tells the callback nothing.
 */
package payment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.sabpaisa.gateway.android.sdk.Drawables;
import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.ViewIds;

import callbacks.SelectionCallback;

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChoiceDialog extends DialogFragment {

    /**
     * One shared factory, and its create method is the path that hands the dialog a non-null
     * callback.
     */
    public static final Factory factory = new Factory(null);

    public Button confirmButton;
    public Button cancelButton;
    /**
     * Null only when the framework rebuilt the dialog through the no-argument constructor, and
     * onCreate closes such an instance at once.
     */
    public final SelectionCallback callback;

    public ChoiceDialog(SelectionCallback iSelectionCallBack) {
        Intrinsics.checkNotNullParameter(iSelectionCallBack, "iSelectionCallBack");
        this.callback = iSelectionCallBack;
    }

    /** The system recreates the dialog with this constructor; its callback is gone, so it closes. */
    public ChoiceDialog() {
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt instance has no callback to report to, so it is closed with
        // dismissAllowingStateLoss, which also works after the host's state has been saved.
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
                // Full screen width with height fitted to the content, set in onStart because the
                // dialog window exists by then.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(Layouts.choiceDialog, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        bindViews(view);
        // Must follow bindViews, because the listeners go onto the button fields it fills, and a
        // button missing from the layout stays null and gets no handler.
        setupListeners();
        return view;
    }

    public final void bindViews(View view) {
        confirmButton = view.findViewById(ViewIds.primaryButton);
        cancelButton = view.findViewById(ViewIds.secondaryButton);
    }

    public final void setupListeners() {
        Button it = confirmButton;
        if (it != null) {
            it.setOnClickListener(
                    v -> onConfirmClick(this, v)
            );
        }
        it = cancelButton;
        if (it != null) {
            it.setOnClickListener(
                    v -> onCancelClick(this, v)
            );
        }
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ChoiceDialog create(SelectionCallback iSelectionCallBack) {
            Intrinsics.checkNotNullParameter(iSelectionCallBack, "iSelectionCallBack");
            return new ChoiceDialog(iSelectionCallBack);
        }

    }

    public static final void onConfirmClick(ChoiceDialog choiceDialog, View v) {
        Intrinsics.checkNotNullParameter(choiceDialog, "this$0");
        Button it = choiceDialog.confirmButton;
        if (it != null) {
            // Shows the pressed look on the confirm button before the dialog goes away.
            it.setBackgroundResource(Drawables.buttonPressedBackground);
        }
        // The dialog is dismissed first and the callback is told second, so onConfirm runs with
        // this dialog already closing.
        choiceDialog.dismiss();
        choiceDialog.callback.onConfirm();
    }

    public static final void onCancelClick(ChoiceDialog choiceDialog, View v) {
        Intrinsics.checkNotNullParameter(choiceDialog, "this$0");
        // Cancel reports nothing, so the caller only knows of it by never receiving onConfirm.
        choiceDialog.dismiss();
    }

}
