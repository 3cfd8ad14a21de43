/*
 * Shows a full-screen loading view with a caller-supplied message above a Lottie animation. The
 * factory requires the text. onCreate applies the full-screen style before the dialog is built and
 * closes any framework-rebuilt instance, whose text is lost. onCreateView sets the text and starts
 * the animation, and onStart stretches the window over the whole screen in both directions.
 */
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

import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProgressTextDialog extends DialogFragment {

    public final String text;
    public static final Factory factory = new Factory(null);

    public ProgressTextDialog(String text) {
        Intrinsics.checkNotNullParameter(text, "withText");
        this.text = text;
    }

    /** The system recreates the dialog with this constructor; its text is gone, so it closes. */
    public ProgressTextDialog() {
        this.text = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Both dimensions match the parent, which together with the style from onCreate
                // makes the window cover the screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Must come before super.onCreate and before the dialog is built, because the style is
        // read when the dialog is created and has no effect afterwards.
        setStyle(STYLE_NORMAL, Styles.fullScreenDialog);
        super.onCreate(bundle);
        if (this.text == null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(Layouts.progressTextDialog, parent, false);
        // Both the text view and the animation view must exist in the layout, because the lookups
        // are used without null checks.
        TextView textView = view.findViewById(ViewIds.loadingText);
        textView.setText(text);
        LottieAnimationView lottieAnimationView = view.findViewById(ViewIds.loadingAnimation);
        lottieAnimationView.setAnimation("load_lottie.json");
        // This is a finite repeat count, so the animation stops after these repeats even while the
        // dialog stays open.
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

        public final ProgressTextDialog create(String text) {
            Intrinsics.checkNotNullParameter(text, "withText");
            return new ProgressTextDialog(text);
        }

    }

}
