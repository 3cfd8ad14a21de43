/*
 * Full-screen dialog that shows an image delivered as a Base64 string. onCreate applies the
 * full-screen style and dismisses instances without a callback. onCreateDialog builds a Dialog
 * whose back key goes to the callback. onCreateView inflates the layout, sends the close icon to
 * the host activity's back handling and decodes the image into the image view. onStart stretches
 * the window to the whole screen. The factory passes the image, an hour and minute pair and the
 * callback straight to the constructor.
 */
package payment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sabpaisa.gateway.android.sdk.Ids;
import com.sabpaisa.gateway.android.sdk.Layouts;
import com.sabpaisa.gateway.android.sdk.Styles;

import java.util.Objects;

import androidx.fragment.app.FragmentActivity;

import callbacks.SelectionCallback;

import androidx.fragment.app.DialogFragment;

public final class ImageDialogFragment extends DialogFragment {
    public static final ImageDialogFactory factory = new ImageDialogFactory();
    public TextView titleText;
    public ImageView imageView;
    public ImageView closeButton;

    public int hour;
    public int minute;
    /**
     * Derived once in the constructor as hour * 60 + minute, so hour 1 and minute 30 give 90;
     * later changes to hour or minute do not update it.
     */
    public int totalMinutes;
    public final String imageBase64;
    public final SelectionCallback listener;

    public ImageDialogFragment(String imageBase64, int hour, int minute, SelectionCallback listener) {
        super();
        this.imageBase64 = imageBase64;
        this.hour = hour;
        this.minute = minute;
        this.listener = listener;
        this.totalMinutes = this.hour * 60 + this.minute;
    }

    /** The system recreates the dialog with this constructor; its image and callback are gone, so it closes. */
    public ImageDialogFragment() {
        this(null, 0, 0, null);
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
    }

    // Back presses on the dialog are reported to the callback instead of closing it.
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity context = this.requireActivity();
        int theme = this.getTheme();
        // getTheme() returns the style set in onCreate, so this dialog also uses the full-screen
        // style.
        return new Dialog(context, theme) {
            @Override
            public void onBackPressed() {
                ImageDialogFragment.this.getListener().onBackPressed();
            }
        };
    }

    /**
     * Leaves the view unchanged for an empty string; otherwise decodes the Base64 text with
     * default flags and builds a bitmap from the bytes. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException. Bytes that are not an image give a null bitmap, which clears the
     * view. A null string throws at length().
     */
    public final void showImage(ImageView imageView, String base64String) {
        int length = base64String.length();
        boolean isEmpty = false;
        if (length <= 0) {
            isEmpty = true;
        }
        if (!isEmpty) {
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bitmap);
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
             View view = inflater.inflate(Layouts.image_dialog, container, false);
        this.titleText = view.findViewById(Ids.title_text);
        this.imageView = view.findViewById(Ids.image_view);
        this.closeButton = view.findViewById(Ids.close_button);
       ImageView targetView = this.closeButton;
        if (targetView != null) {
            targetView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // The close icon goes through the host activity's back handling rather than
                    // the callback; getActivity() is null once the fragment is detached.
                    FragmentActivity activity = ImageDialogFragment.this.getActivity();
                  if (activity != null) {
                      activity.onBackPressed();
                      }

                }
            });
        }
        targetView = this.imageView;
        // A layout without the image view fails here with NullPointerException rather than inside
        // showImage.
        Objects.requireNonNull(targetView);
        this.showImage(targetView, this.imageBase64);
        return view;
    }


    public static final class ImageDialogFactory {


        public ImageDialogFactory() {}

        public final ImageDialogFragment newInstance(String imageBase64, int hour, int minute, SelectionCallback listener) {
            return new ImageDialogFragment(imageBase64, hour, minute, listener);
        }
    }
}
