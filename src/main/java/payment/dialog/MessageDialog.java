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

import s1.p_2;

public final class MessageDialog extends p_2 {

    public static final Factory factory = new Factory(null);

    public Button okButton;
    public TextView titleView;
    public TextView messageView;
    public final SelectionCallback callback;
    public final String title;
    public final String message;
    public final boolean flag;

    public MessageDialog(SelectionCallback iSelectionCallBack, String title, String message, boolean hasMeaskedString) {
        hh.k_2.f(iSelectionCallBack, "iSelectionCallBack");
        hh.k_2.f(title, "title");
        hh.k_2.f(message, "message");
        this.callback = iSelectionCallBack;
        this.title = title;
        this.message = message;
        this.flag = hasMeaskedString;
    }

    @Override
    public void N0() {
        super.N0();
        Dialog dialog = M1();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(-1, -2);
            }
        }
    }

    @Override
    public View u0(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        hh.k_2.f(layoutInflater, "inflater");
        View view = layoutInflater.inflate(Layouts.messageDialog, container, false);
        hh.k_2.e(view, "view");
        bindViews(view);
        setupListeners();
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

        public Factory(hh.g_2 marker) {
            this();
        }

        public final MessageDialog create(SelectionCallback iSelectionCallBack, String title, String message, boolean hasMeaskedString) {
            hh.k_2.f(iSelectionCallBack, "iSelectionCallBack");
            hh.k_2.f(title, "title");
            hh.k_2.f(message, "message");
            return new MessageDialog(iSelectionCallBack, title, message, hasMeaskedString);
        }

    }

    public static final void onButtonClick(MessageDialog messageDialog, View v) {
        hh.k_2.f(messageDialog, "this$0");
        messageDialog.J1();
        messageDialog.callback.onConfirm();
    }

}
