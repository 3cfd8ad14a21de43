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

import s1.p_2;

public final class ConfirmDialog extends p_2 {

    public static final Factory factory = new Factory(null);

    public Button actionButton;
    public final SelectionCallback callback;

    public ConfirmDialog(SelectionCallback iSelectionCallBack) {
        hh.k_2.f(iSelectionCallBack, "iSelectionCallBack");
        this.callback = iSelectionCallBack;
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
        View view = layoutInflater.inflate(Layouts.confirmDialog, container, false);
        hh.k_2.e(view, "view");
        bindViews(view);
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

        public Factory(hh.g_2 marker) {
            this();
        }

        public final ConfirmDialog create(SelectionCallback iSelectionCallBack) {
            hh.k_2.f(iSelectionCallBack, "iSelectionCallBack");
            return new ConfirmDialog(iSelectionCallBack);
        }

    }

    public static final void onButtonClick(ConfirmDialog confirmDialog, View v) {
        hh.k_2.f(confirmDialog, "this$0");
        confirmDialog.callback.onConfirm();
    }

}
