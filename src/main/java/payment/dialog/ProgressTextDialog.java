package payment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.Styles;
import com.sabpaisa.gateway.android.sdk.ViewIds;

import s1.p_2;

public final class ProgressTextDialog extends p_2 {

    public final String text;
    public static final Factory factory = new Factory(null);

    public ProgressTextDialog(String text) {
        hh.k_2.f(text, "withText");
        this.text = text;
    }

    @Override
    public void N0() {
        super.N0();
        Dialog dialog = M1();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(-1, -1);
            }
        }
    }

    @Override
    public void q0(Bundle bundle) {
        V1(0, Styles.fullScreenDialog);
        super.q0(bundle);
    }

    @Override
    public View u0(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        hh.k_2.f(layoutInflater, "inflater");
        View view = layoutInflater.inflate(Layouts.progressTextDialog, parent, false);
        TextView textView = view.findViewById(ViewIds.loadingText);
        textView.setText(text);
        LottieAnimationView lottieAnimationView = view.findViewById(ViewIds.loadingAnimation);
        lottieAnimationView.setAnimation("load_lottie.json");
        lottieAnimationView.setRepeatCount(100);
        lottieAnimationView.setSpeed(1f);
        lottieAnimationView.p();
        return view;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(hh.g_2 marker) {
            this();
        }

        public final ProgressTextDialog create(String text) {
            hh.k_2.f(text, "withText");
            return new ProgressTextDialog(text);
        }

    }

}
