/*
 * Full-screen failure dialog. onCreate applies the full-screen style and dismisses any instance
 * that has no callback. onCreateView inflates the failure layout, sends the action button's clicks
 * to the callback's onClose and plays a one-shot Lottie animation that FailureAnimatorListener
 * then holds still. onStart stretches the window over the whole screen. Instances are made through
 * the static factory, which hands the callback to the constructor.
 */
package payment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;
import com.sabpaisa.gateway.android.sdk.Ids;
import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.Styles;

import callbacks.SelectionCallback;

import androidx.fragment.app.DialogFragment;

public final class FailureDialogFragment extends DialogFragment {
    public static final FailureDialogFactory factory = new FailureDialogFactory();
 public Button closeButton;
 public final SelectionCallback listener;


    public FailureDialogFragment(SelectionCallback param) {
        super();
        this.listener = param;
    }

    /** The system recreates the dialog with this constructor; its callback is gone, so it closes. */
    public FailureDialogFragment() {
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Done after super.onStart(), once the dialog and its window exist; getDialog() is
                // null when the fragment is not shown as a dialog, hence both checks.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so that it is in place before the dialog is
        // created.
        this.setStyle(STYLE_NORMAL, Styles.full_screen_dialog);
        super.onCreate(savedInstanceState);
        if (this.listener == null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(Layouts.failure_dialog, container, false);
        this.closeButton = view.findViewById(Ids.failure_action_button);
        Button button = this.closeButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // The click only reports to the callback; the fragment does not dismiss
                    // itself, so closing is up to whatever onClose does.
                    FailureDialogFragment.this.listener.onClose();
                }

            });
        }

         LottieAnimationView animationView = view.findViewById(Ids.lottie_animation);
        animationView.setAnimation("faliure_lottie.json");
        // Zero repeats play the animation once, so the end event fires and the listener added
        // below holds it at 70%.
        animationView.setRepeatCount(0);
        animationView.setSpeed(1f);
        animationView.playAnimation();
        FailureAnimatorListener failureAnimatorListener = new FailureAnimatorListener(animationView);
        animationView.addAnimatorListener(failureAnimatorListener);
        return  view;
    }
    public static final class FailureDialogFactory {
        public FailureDialogFactory() {
        }


        public final FailureDialogFragment newInstance(SelectionCallback param) {
            return new FailureDialogFragment(param);
        }
    }

}
