/*
 * Builds a confirmation dialog in two stages: the Builder only records settings, and build()
 * inflates R.layout.dialog_confirm, fills the icon, the three text views and the two buttons from
 * them, and wires the clicks. A colour of 0 leaves the layout's own colour in place. A button with
 * no listener just dismisses the dialog; with one, the listener decides whether it closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavik.R;

/**
 * Confirmation dialog with an icon, three lines of text and a negative and a positive button.
 * Colours are colour resource ids; a null negative text hides that button.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Called by the negative button in place of dismissing, with the clicked view and the dialog,
     * so the dialog stays open unless the listener dismisses it.
     */
    public interface DismissListener {
        void onDismiss(View view, Dialog dialog);
    }

    /**
     * The positive button's counterpart; the same rule applies, and the dialog only closes if this
     * listener closes it.
     */
    public interface ContinueListener {
        void onContinue(View view, Dialog dialog);
    }

    /**
     * Private, so a dialog can only come from Builder.build().
     */
    private ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        private String title, message, detail, negativeText, positiveText;
        /**
         * Zero means unset. A nonzero value is passed to ContextCompat.getColor, so it must be a
         * colour resource id, not a packed colour value.
         */
        private int titleColor, messageColor, detailColor, negativeColor, positiveColor;
        /**
         * Starts true, so the dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private DismissListener negativeListener;
        private ContinueListener positiveListener;

        public Builder(Context context) { this.context = context; }

        public Builder setIcon(Drawable icon) { this.icon = icon; return this; }

        /**
         * The drawable is looked up at once with the builder's context, not at build time.
         */
        public Builder setIcon(int drawableRes) { return setIcon(ContextCompat.getDrawable(context, drawableRes)); }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setMessage(String message) { this.message = message; return this; }

        public Builder setDetail(String detail) { this.detail = detail; return this; }

        public Builder setTitleColor(int colorRes) { titleColor = colorRes; return this; }

        public Builder setMessageColor(int colorRes) { messageColor = colorRes; return this; }

        public Builder setDetailColor(int colorRes) { detailColor = colorRes; return this; }

        public Builder setNegativeText(String text) { negativeText = text; return this; }

        public Builder setNegativeColor(int colorRes) { negativeColor = colorRes; return this; }

        public Builder setNegativeListener(DismissListener listener) { negativeListener = listener; return this; }

        public Builder setPositiveText(String text) { positiveText = text; return this; }

        public Builder setPositiveColor(int colorRes) { positiveColor = colorRes; return this; }

        public Builder setPositiveListener(ContinueListener listener) { positiveListener = listener; return this; }

        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        /**
         * Each call creates a new dialog from the current settings and does not show it; the
         * caller has to call show().
         */
        public ConfirmDialog build() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setContentView(R.layout.dialog_confirm);
            dialog.setCancelable(cancelable);
            ImageView iconView = (ImageView) dialog.findViewById(R.id.confirm_icon);
            if (icon != null) iconView.setImageDrawable(icon);
            else iconView.setVisibility(View.GONE);
            text(dialog, R.id.confirm_title, title, titleColor);
            text(dialog, R.id.confirm_message, message, messageColor);
            text(dialog, R.id.confirm_detail, detail, detailColor);
            // Button text colour is left to the layout by passing 0; the negative and positive
            // colours go to the button background instead.
            Button negative = (Button) text(dialog, R.id.confirm_negative, negativeText, 0);
            Button positive = (Button) text(dialog, R.id.confirm_positive, positiveText, 0);
            if (negativeColor != 0) negative.setBackgroundColor(ContextCompat.getColor(context, negativeColor));
            if (positiveColor != 0) positive.setBackgroundColor(ContextCompat.getColor(context, positiveColor));
            negative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (negativeListener != null) negativeListener.onDismiss(view, dialog);
                    else dialog.dismiss();
                }
            });
            positive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null) positiveListener.onContinue(view, dialog);
                    else dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * Hides the view when value is null, while an empty string still shows. The colour is
         * applied even to a hidden view, and the view is returned so build() can cast the two
         * buttons.
         */
        private TextView text(Dialog dialog, int id, String value, int colorRes) {
            TextView view = (TextView) dialog.findViewById(id);
            if (value == null) view.setVisibility(View.GONE);
            else view.setText(value);
            if (colorRes != 0) view.setTextColor(ContextCompat.getColor(context, colorRes));
            return view;
        }
    }
}
