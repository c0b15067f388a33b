/*
 * A Builder collects the title, the optional title image, the message, the button text, the
 * listener and the cancelable flag through chained setters. create() inflates dialog_prompt, fills
 * its views from those fields and returns a new PromptDialog styled with R.style.Dialog. The
 * builder keeps the latest dialog and its title ImageView, so a later setTitleImage call also
 * changes the dialog on screen. Setters that take a resource id look the text up at once through
 * the builder's Context.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;

/**
 * Notice dialog with an optional title image, a title, a message and one button.
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects the texts, image and button, then builds the dialog in create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        /**
         * -1 marks no image; create() then leaves the image view as the layout defines it.
         */
        private int titleImage = -1;
        private boolean cancelable = true;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private PromptDialog dialog;
        /**
         * Image view of the latest created dialog, null before create(); setTitleImage reaches the
         * shown dialog through it.
         */
        private ImageView titleIv;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 0 means no title, and the title line is hidden.
         */
        public Builder setTitle(int title) {
            // Concatenating with "" turns the CharSequence from getText into a plain String,
            // dropping any styling spans.
            this.title = title == 0 ? null : "" + context.getText(title);
            return this;
        }

        /**
         * Also changes the image of a dialog already created.
         */
        public Builder setTitleImage(int drawable) {
            this.titleImage = drawable;
            if (titleIv != null) {
                titleIv.setImageResource(drawable);
                titleIv.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // There is no 0 check here, unlike setTitle(int): every id is looked up with getText.
            this.message = "" + context.getText(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            // Resolves the text, then stores it with the listener as the String version does.
            return setPositiveButton("" + context.getText(text), listener);
        }

        /**
         * Null until create() has run, then the most recently created dialog.
         */
        public PromptDialog getPromptDialog() {
            return dialog;
        }

        /**
         * Each call inflates a new layout and replaces the dialog the builder keeps. The button
         * runs its listener and then closes the dialog.
         */
        public PromptDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() replaces the dialog returned by getPromptDialog, even if an earlier
            // one is still showing.
            final PromptDialog promptDialog = new PromptDialog(context, R.style.Dialog);
            dialog = promptDialog;
            // Inflated with no parent, so the root's width and height come from the LayoutParams
            // given to setContentView below.
            View layout = inflater.inflate(R.layout.dialog_prompt, null);
            titleIv = layout.findViewById(R.id.iv_prompt_title);
            TextView titleTv = layout.findViewById(R.id.tv_prompt_title);
            TextView messageTv = layout.findViewById(R.id.tv_prompt_message);
            Button positiveBtn = layout.findViewById(R.id.btn_prompt_positive);

            // Any value but -1, including 0, is passed to setImageResource as a drawable id.
            if (titleImage != -1) {
                titleIv.setImageResource(titleImage);
                titleIv.setVisibility(View.VISIBLE);
            }
            // isEmpty covers both null (as left by setTitle(0)) and "", so the title line is
            // hidden in both cases.
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }
            messageTv.setText(message);
            // With no text set, the button keeps the text given in the layout.
            if (positiveButtonText != null) {
                positiveBtn.setText(positiveButtonText);
            }
            // The listener is copied into a final local, so later setPositiveButton calls do not
            // change an already created dialog.
            final DialogInterface.OnClickListener listener = positiveButtonClickListener;
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(promptDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // Runs whether or not a listener was set, so a tap on the button always closes
                    // the dialog.
                    promptDialog.dismiss();
                }
            });
            promptDialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            promptDialog.setCancelable(cancelable);
            return promptDialog;
        }
    }
}
