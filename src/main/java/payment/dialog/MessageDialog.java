/*
 * Shows a title, a message and an OK button, and calls the callback's onConfirm after the OK tap
 * closes the dialog. The factory and the constructor require a non-null callback, title and
 * message, and the constructor keeps them in final fields. onCreateView inflates the layout, and
 * bindViews looks up the two text views and the button. setupListeners then wires the button and
 * copies the stored strings into the text views, so it has to run after bindViews. A framework
 * rebuild through the no-argument constructor loses all these values, and onCreate then closes the
 * dialog.
 */
package payment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.ViewIds;

import callbacks.SelectionCallback;

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessageDialog extends DialogFragment {

    public static final Factory factory = new Factory(null);

    public Button okButton;
    public TextView titleView;
    public TextView messageView;
    public final SelectionCallback callback;
    public final String title;
    public final String message;
    public final boolean flag;

    public MessageDialog(SelectionCallback iSelectionCallBack, String title, String message, boolean hasMeaskedString) {
        Intrinsics.checkNotNullParameter(iSelectionCallBack, "iSelectionCallBack");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        this.callback = iSelectionCallBack;
        this.title = title;
        this.message = message;
        this.flag = hasMeaskedString;
    }

    /** The system recreates the dialog with this constructor; its text and callback are gone, so it closes. */
    public MessageDialog() {
        this.callback = null;
        this.title = null;
        this.message = null;
        this.flag = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback stands for all the stored values here, because the no-argument constructor
        // nulls them together, and without them there is nothing to show or report.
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
                // Full width with height fitted to the content, set once the dialog window exists.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(Layouts.messageDialog, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        bindViews(view);
        setupListeners();
        // setupListeners reads the fields bindViews fills, so this order is required.
        return view;
    }

    public final void bindViews(View view) {
        titleView = view.findViewById(ViewIds.titleText);
        messageView = view.findViewById(ViewIds.messageText);
        okButton = view.findViewById(ViewIds.okButton);
    }

    public final void setupListeners() {
        Button button = okButton;
        if (button != null) {
            button.setOnClickListener(
                    v -> onButtonClick(this, v)
            );
        }
        // The text is filled in here rather than in bindViews, and any text view missing from the
        // layout is skipped.
        TextView textView = titleView;
        if (textView != null) {
            textView.setText(title);
        }
        textView = messageView;
        if (textView != null) {
            textView.setText(message);
        }
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final MessageDialog create(SelectionCallback iSelectionCallBack, String title, String message, boolean hasMeaskedString) {
            Intrinsics.checkNotNullParameter(iSelectionCallBack, "iSelectionCallBack");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            return new MessageDialog(iSelectionCallBack, title, message, hasMeaskedString);
        }

    }

    public static final void onButtonClick(MessageDialog messageDialog, View v) {
        Intrinsics.checkNotNullParameter(messageDialog, "this$0");
        // The dialog is dismissed before reporting, so the callback sees it already closing.
        messageDialog.dismiss();
        messageDialog.callback.onConfirm();
    }

}
