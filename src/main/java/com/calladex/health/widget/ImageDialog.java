/*
 * Builds a themed dialog that shows an optional image, title, highlighted line and message with
 * one OK button that dismisses it. The Builder's setters only record values; create() inflates the
 * image_dialog layout, fills in whatever was set, and keeps the new dialog so getPromptDialog can
 * return it afterwards.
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

public class ImageDialog extends Dialog {
    private Context context;
    public ImageDialog(Context context) {
        super(context);
    }
    public ImageDialog(Context context, int theme) {
        super(context, theme);
    }
    protected ImageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Setters return the same Builder so calls chain before create(); values set after create() do
     * not reach the built dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String highLight;
        private String message;
        private boolean cancelable = true;
        private DialogInterface.OnClickListener positiveButtonClickListener,negativeButtonClickListener;
        private View contentView;
        private ImageDialog dialog;
        private TextView image_dialog_title,image_dialog_message,image_dialog_highlight_tv;
        private ImageView dialog_image;
        /**
         * -1 marks that no image resource was given.
         */
        private int imageDrawable = -1;
        public Builder(Context context) {
            this.context = context;
        }
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
        /**
         * Returns null until create() has run, and the most recent dialog after each create().
         */
        public ImageDialog getPromptDialog(){
            return dialog;
        }
        /**
         * Each call inflates a fresh layout and builds a new dialog, replacing the one kept in the
         * builder.
         */
        public ImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new ImageDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.image_dialog, null);
            Button btnOK = (Button)layout.findViewById(R.id.btn_ok);

            image_dialog_title = (TextView)layout.findViewById(R.id.image_dialog_title);
            image_dialog_message = (TextView)layout.findViewById(R.id.image_dialog_message);
            image_dialog_highlight_tv = (TextView)layout.findViewById(R.id.image_dialog_highlight_tv);
            dialog_image = (ImageView)layout.findViewById(R.id.dialog_image);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the ok button
            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Null or empty strings leave the text from the layout in place.
            if(!TextUtils.isEmpty(title)){
                image_dialog_title.setText(title);
            }
            // The highlight line is only made visible when text is given; otherwise it keeps the
            // visibility set in the layout.
            if(!TextUtils.isEmpty(highLight)){
                image_dialog_highlight_tv.setVisibility(View.VISIBLE);
                image_dialog_highlight_tv.setText(highLight);
            }
            if(!TextUtils.isEmpty(message)){
                image_dialog_message.setText(message);
            }
            if(imageDrawable!=-1){
                dialog_image.setImageResource(imageDrawable);
            }
            // setContentView makes the inflated layout the dialog's whole content; cancelable
            // decides whether the back key may dismiss it.
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // create the dialog
            return dialog;
        }



        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title high light from String
         *
         * @param highLight
         * @return
         */
        public Builder setTitleHighLight(String highLight) {
            this.highLight = highLight;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // Concatenating with an empty string turns the resource CharSequence into a plain
            // String, so any styling in the resource is dropped.
            this.message = "" + context.getText(message);
            return this;
        }

        /**
         * Expects a drawable resource id; passing -1 leaves the layout's image unchanged.
         */
        public Builder setImage(int drawable){
            this.imageDrawable = drawable;
            return this;
        }
    }
}
