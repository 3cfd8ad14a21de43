/*
 * Shows a payment in progress: the client name, the total amount to pay, a progress bar driven by
 * a background thread, and two buttons that close the dialog. The factory passes in the payment
 * details and the active mapping. onCreateView binds the views, and setupViews wires the buttons,
 * tints the bar, starts the thread and fills in the texts. The total comes from calculateTotal,
 * which picks a fee slab by the request amount, has GatewayHelper compute that slab's total and
 * adds the donation. The worker thread and the UI thread share the progress field: the worker
 * raises it every 100 ms and posts a UI update, and onDestroy interrupts the worker.
 */
package payment.dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sabpaisa.gateway.android.sdk.Colors;
import com.sabpaisa.gateway.android.sdk.Drawables;
import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.ViewIds;
import com.sabpaisa.gateway.android.sdk.models.ActiveMapping;
import com.sabpaisa.gateway.android.sdk.models.FeeList;
import com.sabpaisa.gateway.android.sdk.models.PaymentDetailsModel;

import me.GatewayHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.StringCompanionObject;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public final class PaymentProgressDialog extends DialogFragment {

    public static final Factory factory = new Factory(null);

    /**
     * Null only after the framework rebuilt the dialog through the no-argument constructor, and
     * onCreate then closes it.
     */
    public final PaymentDetailsModel model;
    /**
     * May be null, and the amount text then shows the formatter's text for a null value instead of
     * a total.
     */
    public final ActiveMapping mapping;
    public Button cancelButton;
    public Button closeButton;
    public ProgressBar progressIndicator;
    public ProgressBar progressBar;
    public TextView clientNameView;
    public TextView amountView;
    /**
     * Written by the worker thread and read on the UI thread by each posted update, and only the
     * worker increments it.
     */
    public int progress;
    /**
     * Kept so onDestroy can interrupt the worker, and each call to startProgressThread replaces
     * it.
     */
    public Thread progressThread;

    public PaymentProgressDialog(PaymentDetailsModel paymentDetailsModel, ActiveMapping activeMapping) {
        this.model = paymentDetailsModel;
        this.mapping = activeMapping;
    }

    /** The system recreates the dialog with this constructor; its payment details are gone, so it closes. */
    public PaymentProgressDialog() {
        this.model = null;
        this.mapping = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.model == null) {
            this.dismissAllowingStateLoss();
        }
    }

    // Picks the fee slab that contains the request amount and adds the donation amount to its total.
    public final BigDecimal calculateTotal(ActiveMapping activeMapping) {
        // The fee list is required and a missing list fails the null check, while an empty list
        // leaves no slab selected.
        ArrayList<FeeList> feeLists = activeMapping.getFeeList();
        Intrinsics.checkNotNull(feeLists);
        FeeList selectedFee = null;
        // Every slab is checked with both bounds inclusive, and a later match overwrites an
        // earlier one. So with overlapping slabs the last match in list order wins: an amount of
        // 500 with slabs 0–1000 and then 500–2000 selects the second.
        for (FeeList feeList : feeLists) {
            PaymentDetailsModel paymentDetailsModel = model;
            Double requestAmount = paymentDetailsModel != null ? paymentDetailsModel.getRequestAmount() : null;
            // The model and its request amount must be present, and either one being null fails
            // here.
            Intrinsics.checkNotNull(requestAmount);
            if (requestAmount >= feeList.getSlabFloor()) {
                Double currentRequestAmount = model.getRequestAmount();
                Intrinsics.checkNotNull(currentRequestAmount);
                if (currentRequestAmount <= feeList.getSlabCeiling()) {
                    selectedFee = feeList;
                }
            }
        }
        // Outside every fee slab no fee applies: the request amount alone
        BigDecimal calculateTotalAmount = selectedFee != null ? GatewayHelper.INSTANCE.calculateTotalAmount(selectedFee, model, activeMapping) : new BigDecimal(String.valueOf(model.getRequestAmount()));
        Intrinsics.checkNotNull(calculateTotalAmount);
        PaymentDetailsModel paymentDetailsModel2 = model;
        Float donationAmount = paymentDetailsModel2 != null ? paymentDetailsModel2.getDonationAmount() : null;
        // A null donation amount fails the check rather than counting as zero.
        Intrinsics.checkNotNull(donationAmount);
        // The donation float goes through its decimal string, so 10.5f adds exactly 10.5. For
        // example, a request of 100.0 that falls in no slab gives 100.0, and the result is 110.5.
        calculateTotalAmount = calculateTotalAmount.add(new BigDecimal(String.valueOf(donationAmount.floatValue())));
        Intrinsics.checkNotNullExpressionValue(calculateTotalAmount, "selectedFee?.let { Sabpa\u2026nAmount!!.toBigDecimal())");
        return calculateTotalAmount;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent window background lets only the layout's own background show.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(Layouts.paymentProgressDialog, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        bindViews(inflate);
        // setupViews reads the fields bindViews fills, so the order matters, and views missing
        // from the layout are skipped during setup.
        setupViews();
        return inflate;
    }

    public final void bindViews(View view) {
        cancelButton = view.findViewById(ViewIds.primaryButton);
        closeButton = view.findViewById(ViewIds.secondaryButton);
        progressIndicator = view.findViewById(ViewIds.progressIndicator);
        progressBar = view.findViewById(ViewIds.progressBar);
        clientNameView = view.findViewById(ViewIds.titleText);
        amountView = view.findViewById(ViewIds.amountText);
    }

    public final void setupViews() {
        Button button = cancelButton;
        if (button != null) {
            button.setOnClickListener(
                    v -> onCancelClick(this, v)
            );
        }
        button = closeButton;
        if (button != null) {
            button.setOnClickListener(
                    v -> onCloseClick(this, v)
            );
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), Colors.progressTint)));
        }
        // getActivity may be null here, and then the thread still counts up but posts no UI
        // updates.
        startProgressThread(getActivity());
        TextView textView = clientNameView;
        if (textView != null) {
            PaymentDetailsModel paymentDetailsModel = model;
            textView.setText(paymentDetailsModel != null ? paymentDetailsModel.getClientName() : null);
        }
        textView = amountView;
        if (textView != null) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] objArr = new Object[1];
            ActiveMapping activeMapping = mapping;
            // With a null mapping the argument is null and %.02f produces the text null. Otherwise
            // a total of 110.5 is shown as 110.50.
            objArr[0] = activeMapping != null ? calculateTotal(activeMapping) : null;
            String format = String.format("%.02f", Arrays.copyOf(objArr, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            textView.setText(format);
        }
    }

    public final void startProgressThread(FragmentActivity fragmentActivity) {
        // Each call starts a new thread and overwrites the field, so onDestroy can only reach the
        // most recent one.
        Thread thread = new Thread(() -> startProgressThread$lambda$0(fragmentActivity, this));
        progressThread = thread;
        thread.start();
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final PaymentProgressDialog create(PaymentDetailsModel paymentDetailsModel, ActiveMapping activeMapping) {
            return new PaymentProgressDialog(paymentDetailsModel, activeMapping);
        }

    }

    public static final void onCancelClick(PaymentProgressDialog paymentProgressDialog, View v) {
        Intrinsics.checkNotNullParameter(paymentProgressDialog, "this$0");
        Button button = paymentProgressDialog.cancelButton;
        if (button != null) {
            // Shows the pressed look on the cancel button before the dialog goes away.
            button.setBackgroundResource(Drawables.buttonPressedBackground);
        }
        // Cancel and close both only dismiss, and neither reports anything to a caller.
        paymentProgressDialog.dismiss();
    }

    public static final void onCloseClick(PaymentProgressDialog paymentProgressDialog, View v) {
        Intrinsics.checkNotNullParameter(paymentProgressDialog, "this$0");
        paymentProgressDialog.dismiss();
    }

    // Advances the progress bar every 100 ms until the thread is interrupted.
    public static final void startProgressThread$lambda$0(FragmentActivity fragmentActivity, PaymentProgressDialog paymentProgressDialog) {
        Intrinsics.checkNotNullParameter(paymentProgressDialog, "this$0");
        while (true) {
            try {
                // An interrupt during the sleep ends the loop. An interrupt that arrives while the
                // thread is awake sets the flag, which makes the next sleep throw at once, so the
                // loop ends within one cycle.
                Thread.sleep(100);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
                return;
            }
            if (fragmentActivity != null) {
                // Views may only be touched on the UI thread, so the update is posted rather than
                // done here.
                fragmentActivity.runOnUiThread(() -> startProgressThread$lambda$0$0(paymentProgressDialog));
            }
            // The counter goes up on the worker after the update is posted, so a posted update may
            // show either the old value or the new one.
            paymentProgressDialog.progress++;
        }
    }

    public static final void startProgressThread$lambda$0$0(PaymentProgressDialog paymentProgressDialog) {
        Intrinsics.checkNotNullParameter(paymentProgressDialog, "this$0");
        ProgressBar progressBar = paymentProgressDialog.progressBar;
        if (progressBar != null) {
            // Reads the shared counter when the posted update runs, not when it was posted.
            progressBar.setProgress(paymentProgressDialog.progress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Thread thread = progressThread;
        if (thread != null) {
            // Stops the worker so it no longer posts updates for a destroyed dialog.
            thread.interrupt();
        }
    }
}
