/*
 * Shows a simple prompt dialog built from the calendar_ask_dialog layout, whose btn_ok button
 * dismisses it. Callers set options on the nested Builder, and create() inflates the layout,
 * themes the dialog with R.style.Dialog, wires the button and applies the cancelable flag.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calladex.health.R;

public class CalendarAskDialog extends Dialog {
	   private Context context;


	    public CalendarAskDialog(Context context, int theme) {
	        super(context, theme);
	    }

	    public CalendarAskDialog(Context context) {
	        super(context);
	    }

	    protected CalendarAskDialog(Context context, boolean cancelable,
	            DialogInterface.OnCancelListener cancelListener) {
	        super(context, cancelable, cancelListener);

	    }

	    /**
	     * Each create() call makes a new dialog and replaces the one that getPromptDialog returns.
	     */
	    public static class Builder {
	        private Context context;
	        private String message;
	        /**
	         * Defaults to true, so the dialog can be cancelled unless the caller turns this off.
	         */
	        private boolean cancelable = true;
	        private View contentView;

	        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
	        private CalendarAskDialog dialog;

	        public Builder(Context context) {
	            this.context = context;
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
	        public Builder setCancelable(boolean cancelable){
	            this.cancelable = cancelable;
	            return this;
	        }


	        /**
	         * Set the Dialog message from resource
	         *
	         * @param message
	         * @return
	         */
	        public Builder setMessage(int message) {
	            // getText returns a CharSequence; this cast holds only for plain, unstyled string
	            // resources.
	            this.message = (String) context.getText(message);
	            return this;
	        }

	        public Builder setContentView(View v) {
	            this.contentView = v;
	            return this;
	        }

	        /**
	         * Returns null until create() has been called, and afterwards the most recently
	         * created dialog.
	         */
	        public CalendarAskDialog getPromptDialog() {
	            return dialog;
	        }

	        /**
	         * Create the custom dialog
	         */
	        @SuppressWarnings("deprecation")
	        public CalendarAskDialog create() {
	            LayoutInflater inflater = (LayoutInflater) context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // The dialog is stored in the field before the button is wired, so getPromptDialog
	            // can reach it.
	            dialog = new CalendarAskDialog(context,R.style.Dialog);
	            View layout = inflater.inflate(R.layout.calendar_ask_dialog, null);

	            Button btn_ok = (Button)layout.findViewById(R.id.btn_ok);
	            dialog.addContentView(layout, new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	            // A final local lets the anonymous listener dismiss this exact dialog even if a
	            // later create() reassigns the field.
	            final CalendarAskDialog shownDialog = dialog;
	            btn_ok.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    shownDialog.dismiss();
	                }
	            });
	            dialog.setContentView(layout);
	            // Cancelable unless setCancelable(false) was called on the builder.
	            dialog.setCancelable(cancelable);
	            return dialog;
	        }

	    }
	}
