/*
 * Full-screen success dialog that shows a finished transaction's client code, amount and date
 * beside a one-shot Lottie animation. onCreate applies the full-screen style and dismisses any
 * instance without a callback. onCreateView fills the views from the transaction and sends the
 * action button's clicks to the callback's onClose. onStart stretches the window and tells a
 * hosting SabPaisaActivity that the dialog is on screen. The static factory creates instances.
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

import com.airbnb.lottie.LottieAnimationView;
import com.sabpaisa.gateway.android.sdk.Ids;
import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.Strings;
import com.sabpaisa.gateway.android.sdk.Styles;
import com.sabpaisa.gateway.android.sdk.activity.SabPaisaActivity;
import com.sabpaisa.gateway.android.sdk.models.TransactionResponsesModel;

import callbacks.SelectionCallback;

import androidx.fragment.app.DialogFragment;

public  final class SuccessDialogFragment extends DialogFragment {
        public static final SuccessDialogFactory factory = new SuccessDialogFactory();
        public Button closeButton;
        public final SelectionCallback listener;
        public final TransactionResponsesModel transaction;

    public SuccessDialogFragment(SelectionCallback param,TransactionResponsesModel transaction) {
        super();
        this.listener = param;
        this.transaction = transaction;
    }

    /** The system recreates the dialog with this constructor; its callback is gone, so it closes. */
    public SuccessDialogFragment() {
        this.listener = null;
        this.transaction = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // onStart runs each time the dialog becomes visible, so the host can be told more than
        // once; other host activities are not notified.
        if (this.getActivity() instanceof SabPaisaActivity) {
            ((SabPaisaActivity) this.getActivity()).onSuccessDialogShown();
        }
    }

    public final SelectionCallback getListener() {
        return this.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setStyle(STYLE_NORMAL, Styles.full_screen_dialog);
        super.onCreate(savedInstanceState);
        if (this.listener == null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(Layouts.success_dialog, container, false);
        this.closeButton = view.findViewById(Ids.success_action_button);
        Button button = closeButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Only reports to the callback; the fragment does not dismiss itself here.
                    SuccessDialogFragment.this.getListener().onClose();
                }
            });
        }

        TextView clientCodeView = view.findViewById(Ids.client_code_text);
        int clientCodeFormat = Strings.client_code_format;
        Object[] args = new Object[1];
        TransactionResponsesModel txn = this.transaction;
        // The format takes a single argument, the client code; with no transaction null is passed
        // in its place.
        args[0] = txn != null ? txn.getClientCode() : null;
        String clientCodeText = this.getString(clientCodeFormat, args);
        clientCodeView.setText(clientCodeText);

        TextView amountView = view.findViewById(Ids.amount_text);
        txn = this.transaction;
         // Amount and date are shown as the model returns them, with no formatting; a null value
         // gives empty text, since TextView shows null as empty.
         String amount=txn != null ? txn.getAmount() : null;
        amountView.setText(amount);


        TextView dateView = view.findViewById(Ids.transaction_date_text);
        txn = this.transaction;
        String transactionDate=txn != null ? txn.getTransDate() : null;
        dateView.setText(transactionDate);

        LottieAnimationView animationView = view.findViewById(Ids.lottie_animation);
        animationView.setAnimation("success_lottie.json");
        // Repeat count 0 means a single play, so the end event reaches SuccessAnimatorListener,
        // which parks the view at 70%.
        animationView.setRepeatCount(0);
        animationView.setSpeed(1f);
        animationView.playAnimation();
        SuccessAnimatorListener successAnimatorListener = new SuccessAnimatorListener(animationView);
        animationView.addAnimatorListener(successAnimatorListener);
        return  view;
    }

    public static final class SuccessDialogFactory {


            public SuccessDialogFactory() {
            }


        /**
         * Takes the transaction first and places it after the callback when calling the
         * constructor.
         */
        public final SuccessDialogFragment newInstance(TransactionResponsesModel transaction,SelectionCallback param) {
            return new SuccessDialogFragment(param,transaction);
        }
    }
}
