/*
 * Builds a summary dialog whose nested Builder collects a title, an icon, up to four name/value
 * rows, a sum row, a project name, a positive button and cancelability. create() then inflates
 * dialog_care_finish, fills the views from those fields and returns the dialog. Setters must run
 * before create(), which reads all text once; only the button listener is read later, when the
 * button is clicked. create() also stores the dialog in the builder, so getCareDetailDialog()
 * returns null until the first create() and the newest dialog after that.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.FontUtils;

/**
 * Dialog subclass whose constructors pass straight to Dialog; the Builder uses the theme
 * constructor with R.style.Dialog.
 */
public class CareFinishDialog extends Dialog {

	public CareFinishDialog(Context context) {
		super(context);
	}

	public CareFinishDialog(Context context, int theme) {
		super(context, theme);
	}

	protected CareFinishDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Holds the configured strings and, once create() has run, the inflated views; each create()
	 * call inflates a fresh layout and overwrites the view fields and the dialog field.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String s1Name,s2Name,s3Name,s4Name,sumName;
		private String s1Value,s2Value,s3Value,s4Value,sumValue;
		private String careProjectName;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		/**
		 * Zero means no icon, and create() then sets the image view to GONE.
		 */
		private int titleIconRes = 0;
		private CareFinishDialog dialog;
		private View item1,item2,item3,item4;
		private ImageView title_image;
		private TextView tvS1Name,tvS2Name,tvS3Name,tvS4Name,tvSumName;
		private TextView tvS1Value,tvS21Value,tvS3Value,tvS4Value,tvSumValue;
		private TextView tvCareProject;
		/**
		 * Defaults to false, so unless setCancelable(true) is called the dialog is created
		 * non-cancelable and the back key doesn't close it.
		 */
		private boolean cancelable;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Resource id 0 clears the title; any other id is resolved immediately through
		 * context.getText and cast to String.
		 */
		public Builder setTitle(int titleRes) {
			if (titleRes == 0) {
				this.title = null;
			} else {
				this.title = (String) context.getText(titleRes);
			}
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setTitleIcon(int iconRes) {
			this.titleIconRes = iconRes;
			return this;
		}

		/**
		 * Returns the dialog built by the latest create() call, or null if create() hasn't been
		 * called yet.
		 */
		public CareFinishDialog getCareDetailDialog(){
			return dialog;
		}

		/**
		 * Set the first item name
		 */
		public Builder setS1Name(String valueName){
			this.s1Name = valueName;
			return this;
		}

		/**
		 * Set the first item name
		 */
		public Builder setS1Name(int valueRes){
			// As with every int setter here, 0 stores null, and create() turns a null or empty
			// string into an empty text.
			if (valueRes == 0) {
				this.s1Name = null;
			} else {
				this.s1Name = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the first item value
		 */
		public Builder setS1Value(int valueRes){
			if (valueRes == 0) {
				this.s1Value = null;
			} else {
				this.s1Value = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the first item value
		 */
		public Builder setS1Value(String valueRes){
			// Stored as given; null and "" behave the same in create(), clearing the text and
			// keeping the row from being switched visible.
			this.s1Value = valueRes;
			return this;
		}



		/**
		 * Set the second item name
		 */
		public Builder setS2Name(String valueName){
			this.s2Name = valueName;
			return this;
		}

		/**
		 * Set the second item name
		 */
		public Builder setS2Name(int valueRes){
			if (valueRes == 0) {
				this.s2Name = null;
			} else {
				this.s2Name = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the second item value
		 */
		public Builder setS2Value(int valueRes){
			if (valueRes == 0) {
				this.s2Value = null;
			} else {
				this.s2Value = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the second item value
		 */
		public Builder setS2Value(String value){
			this.s2Value = value;
			return this;
		}


		/**
		 * Set the third item name
		 */
		public Builder setS3Name(String valueName){
			this.s3Name = valueName;
			return this;
		}

		/**
		 * Set the third item name
		 */
		public Builder setS3Name(int valueRes){
			if (valueRes == 0) {
				this.s3Name = null;
			} else {
				this.s3Name = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the third item value
		 */
		public Builder setS3Value(int valueRes){
			if (valueRes == 0) {
				this.s3Value = null;
			} else {
				this.s3Value = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the third item value
		 */
		public Builder setS3Value(String valueRes){
			this.s3Value = valueRes;
			return this;
		}



		/**
		 * Set the fourth item name
		 */
		public Builder setS4Name(String valueName){
			this.s4Name = valueName;
			return this;
		}

		/**
		 * Set the fourth item name
		 */
		public Builder setS4Name(int valueRes){
			if (valueRes == 0) {
				this.s4Name = null;
			} else {
				this.s4Name = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the fourth item value
		 */
		public Builder setS4Value(int valueRes){
			if (valueRes == 0) {
				this.s4Value = null;
			} else {
				this.s4Value = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the fourth item value
		 */
		public Builder setS4Value(String valueRes){
			this.s4Value = valueRes;
			return this;
		}


		/**
		 * Set the sum item name
		 */
		public Builder setSumName(String valueName){
			this.sumName = valueName;
			return this;
		}

		/**
		 * Set the sum item name
		 */
		public Builder setSumName(int valueRes){
			if (valueRes == 0) {
				this.sumName = null;
			} else {
				this.sumName = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the sum item value
		 */
		public Builder setSumValue(int valueRes){
			if (valueRes == 0) {
				this.sumValue = null;
			} else {
				this.sumValue = (String) context.getText(valueRes);
			}
			return this;
		}

		/**
		 * Set the sum item value
		 */
		public Builder setSumValue(String valueRes){
			this.sumValue = valueRes;
			return this;
		}

		/**
		 * Set the  project name
		 */
		public Builder setProjectName(int projectNameRes){
			// The project name has no visibility toggle in create(); 0 or an empty value only
			// leaves its text empty.
			if (projectNameRes == 0) {
				this.careProjectName = null;
			} else {
				this.careProjectName = (String) context.getText(projectNameRes);
			}
			return this;
		}

		/**
		 * Set the  project name
		 */
		public Builder setProjectName(String projectName){
			this.careProjectName = projectName;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// Text 0 stores null, and a null text makes create() hide the button entirely, even
			// when a listener is given.
			if (positiveButtonText == 0) {
				this.positiveButtonText = null;
			} else {
				this.positiveButtonText = (String) context.getText(positiveButtonText);
			}
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// create() only checks this text for null, so an empty string still shows the button,
			// just with no label.
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CareFinishDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new dialog per create() call, replacing the one returned earlier by
			// getCareDetailDialog().
			dialog = new CareFinishDialog(context, R.style.Dialog);
			// Inflated without a parent; the layout becomes the dialog's content only at the end
			// of create().
			View layout = inflater.inflate(R.layout.dialog_care_finish, null);

			title_image = (ImageView)layout.findViewById(R.id.iv_dialog_caredetail_icon);
			tvS1Name = ((TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t1));
			tvS1Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s1);
			tvS2Name = ((TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t2));
			tvS21Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s2);
			tvS3Name= ((TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t3));
			tvS4Name= ((TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t4));
			tvS3Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s3);
			tvS4Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s4);
			tvSumName = ((TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_sum));
			tvSumValue = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_sum);
			tvCareProject = (TextView)layout.findViewById(R.id.care_project);
			item1 = layout.findViewById(R.id.ll_care_detail_dialog_item1);
			item2 = layout.findViewById(R.id.ll_care_detail_dialog_item2);
			item3 = layout.findViewById(R.id.ll_care_detail_dialog_item3);
			item4 = layout.findViewById(R.id.ll_care_detail_dialog_item4);

			// Only the five value views get the DIN Medium font; names, title and project keep the
			// layout's font.
			FontUtils.getInstance().replaceFontToDinMedium(tvS1Value);
			FontUtils.getInstance().replaceFontToDinMedium(tvS21Value);
			FontUtils.getInstance().replaceFontToDinMedium(tvS3Value);
			FontUtils.getInstance().replaceFontToDinMedium(tvS4Value);
			FontUtils.getInstance().replaceFontToDinMedium(tvSumValue);

			if(titleIconRes != 0){
				title_image.setVisibility(View.VISIBLE);
				title_image.setImageResource(titleIconRes);
			}else{
				title_image.setVisibility(View.GONE);
			}
			// A null or empty title is shown as "", overwriting any text the layout itself
			// defines.
			if(!TextUtils.isEmpty(title)){
				((TextView)layout.findViewById(R.id.tv_dialog_caredetail_title)).setText(title);
			}else {
				((TextView)layout.findViewById(R.id.tv_dialog_caredetail_title)).setText("");
			}
			if (!TextUtils.isEmpty(s1Name)) {
				tvS1Name.setText(s1Name);
			} else {
				tvS1Name.setText("");
			}

			if (!TextUtils.isEmpty(s1Value)) {
				tvS1Value.setText(s1Value);
			} else {
				tvS1Value.setText("");
			}

			// A row is switched visible only when both its name and value are non-empty; otherwise
			// its visibility stays as the layout defines it. For example, s1Name "Time" with
			// s1Value null still puts "Time" into tvS1Name, but item1 isn't made visible.
			if (!TextUtils.isEmpty(s1Name)&&!TextUtils.isEmpty(s1Value)) {
				item1.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(s2Name)) {
				tvS2Name.setText(s2Name);
			} else {
				tvS2Name.setText("");
			}

			if (!TextUtils.isEmpty(s2Value)) {
				tvS21Value.setText(s2Value);
			} else {
				tvS21Value.setText("");
			}

			if (!TextUtils.isEmpty(s2Name)&&!TextUtils.isEmpty(s2Value)) {
				item2.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(s3Name)) {
				tvS3Name.setText(s3Name);
			} else {
				tvS3Name.setText("");
			}

			if (!TextUtils.isEmpty(s3Value)) {
				tvS3Value.setText(s3Value);
			} else {
				tvS3Value.setText("");
			}
			if (!TextUtils.isEmpty(s3Name)&&!TextUtils.isEmpty(s3Value)) {
				item3.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(s4Name)) {
				tvS4Name.setText(s4Name);
			} else {
				tvS4Name.setText("");
			}

			if (!TextUtils.isEmpty(s4Value)) {
				tvS4Value.setText(s4Value);
			} else {
				tvS4Value.setText("");
			}
			if (!TextUtils.isEmpty(s4Name)&&!TextUtils.isEmpty(s4Value)) {
				item4.setVisibility(View.VISIBLE);
			}


			// The sum row has no visibility check, so an empty name or value only clears that text
			// view.
			if (!TextUtils.isEmpty(sumName)) {
				tvSumName.setText(sumName);
			} else {
				tvSumName.setText("");
			}

			if (!TextUtils.isEmpty(sumValue)) {
				tvSumValue.setText(sumValue);
			} else {
				tvSumValue.setText("");
			}

			if (!TextUtils.isEmpty(careProjectName)) {
				tvCareProject.setText(careProjectName);
			} else {
				tvCareProject.setText("");
			}

			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.btn_ok))
				.setText(positiveButtonText);
				// Captured in a final local so the listener passes this exact dialog even if a
				// later create() replaces the dialog field.
				final CareFinishDialog shownDialog = dialog;
				layout.findViewById(R.id.btn_ok)
				.setOnClickListener(new View.OnClickListener() {
					// The listener field is read at click time, so a null listener makes the click
					// do nothing. The button never dismisses the dialog by itself; that is left to
					// the listener.
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(shownDialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				layout.findViewById(R.id.btn_ok).setVisibility(View.GONE);
			}
			// Content and cancelability are applied last, after every view has been filled.
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);

			return dialog;
		}
	}
}
