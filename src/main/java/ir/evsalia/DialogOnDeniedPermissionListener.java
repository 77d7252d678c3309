/*
 * Dexter single-permission listener, made only through its Builder. On a grant it runs the
 * optional onGenrate callback. On a denial it shows a MaterialDialog with the stored title,
 * message and button text in the G.tf3 typeface. When a rationale is due it simply continues the
 * request, so the system prompt appears again. Each instance holds only what the Builder gave it
 * and keeps no state between calls.
 */
package ir.evsalia;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class DialogOnDeniedPermissionListener implements PermissionListener {

    private final Context context;
    private final String title;
    private final String message;
    /**
     * Passed to positiveText(int), so it is a string resource id; it stays 0 unless withButtonText
     * is called.
     */
    private final int buttonText;
    private final onGenrate genrate;

    public interface onGenrate {
        void onGenrate();
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private DialogOnDeniedPermissionListener(Context context, String title, String message, int buttonText, onGenrate genrate) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.genrate = genrate;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // A null callback means a grant does nothing beyond closing the request.
        if (genrate != null) genrate.onGenrate();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(buttonText)
                .typeface(G.tf3, G.tf3)
                .show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Skipping any own explanation and continuing lets Dexter go straight on to the system
        // permission prompt.
        token.continuePermissionRequest();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private int buttonText;
        private onGenrate genrate;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder withContext(Context context) {
            return new Builder(context);
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withButtonText(int buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder withGenrate(onGenrate genrate) {
            this.genrate = genrate;
            return this;
        }

        /**
         * Fields never set pass through as null (title, message, callback) or 0 (button text).
         */
        public DialogOnDeniedPermissionListener build() {
            return new DialogOnDeniedPermissionListener(context, title, message, buttonText, genrate);
        }
    }
}
