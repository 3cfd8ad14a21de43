package payment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.ViewIds;

import s1.p_2;

public final class LoadingDialog extends p_2 {

    public static final Factory factory = new Factory(null);

    @Override
    public void N0() {
        super.N0();
        Dialog dialog = M1();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(48);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setLayout(-1, -2);
            }
        }
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hh.k_2.f(inflater, "inflater");
        View view = inflater.inflate(Layouts.loadingDialog, container, false);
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

        public final LoadingDialog create() {
            return new LoadingDialog();
        }

    }

}
