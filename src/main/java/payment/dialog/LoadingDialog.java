/*
 * Shows a loading panel with no buttons that plays a Lottie animation loaded from the app's
 * assets. onStart sets the window gravity and stretches the window to full width with height
 * fitted to the content. It takes no arguments, so a framework rebuild through the default
 * constructor recreates it fully.
 */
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

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LoadingDialog extends DialogFragment {

    public static final Factory factory = new Factory(null);

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Gravity and size both need the dialog window, which exists by the time onStart
                // runs.
                window.setGravity(48);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(Layouts.loadingDialog, container, false);
        // The layout must contain this view, because the lookup result is used without a null
        // check.
        LottieAnimationView lottieAnimationView = view.findViewById(ViewIds.loadingAnimation);
        lottieAnimationView.setAnimation("load_lottie.json");
        // This is a finite repeat count, so the animation stops after these repeats even if the
        // dialog is still open.
        lottieAnimationView.setRepeatCount(100);
        lottieAnimationView.setSpeed(1f);
        lottieAnimationView.playAnimation();
        return view;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final LoadingDialog create() {
            return new LoadingDialog();
        }

    }

}
