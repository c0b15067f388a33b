/*
 * Builds a detail dialog with up to five name/value rows, a sum row, a project label, a title with
 * an optional icon and an optional confirm button. The Builder only records strings and ids
 * through chained setters. create() inflates dialog_care_detail, looks up every view and copies
 * the stored values in. It then shows each numbered row whose name and value are both non-empty
 * and hooks the button to the caller's listener. Int setters resolve string resources when they
 * are called, and most of them treat an id of 0 as clearing the value.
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

public class CareDetailDialog extends Dialog {

    public CareDetailDialog(Context context, int theme) {
        super(context, theme);
    }

    public CareDetailDialog(Context context) {
        super(context);
    }

    protected CareDetailDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    /**
     * One Builder can create several dialogs; each create() makes a fresh dialog and rebinds the
     * view fields to its layout.
     */
    public static class Builder {
        private Context context;
        private String title;
        /**
         * Stays false unless setCancelable(true) is called, so by default the built dialog does
         * not cancel on the back key.
         */
        private boolean cancelable;
        /**
         * Drawable resource id; 0 means the icon view is hidden.
         */
        private int titleIconRes;

        /**
         * Row texts; create() turns null or empty values into empty text.
         */
        private String s1Name, s1Value;
        private String s2Name, s2Value;
        private String s3Name, s3Value;
        private String s4Name, s4Value;
        private String s5Name, s5Value;
        private String sumName, sumValue;
        private String careProjectName;


        /**
         * Reassigned on every create(), these references point into the most recently built
         * layout.
         */
        private ImageView title_image;
        private TextView tvS1Name, tvS1Value;
        private TextView tvS2Name, tvS2Value;
        private TextView tvS3Name, tvS3Value;
        private TextView tvS4Name, tvS4Value;
        private TextView tvS5Name, tvS5Value;
        private TextView tvSumName, tvSumValue;
        private TextView tvCareProject;
        private View item1, item2, item3, item4, item5;

        /**
         * May be null, in which case a click on the button does nothing.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private CareDetailDialog dialog;
        /**
         * Null hides the button; any non-null text, even an empty one, shows it.
         */
        private String positiveButtonText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            // 0 is treated as no resource and clears the title, so the title view ends up empty.
            if (title == 0) {
                this.title = null;
            } else {
                // getText returns a CharSequence; this cast, like the one in every int setter
                // here, holds only for plain, unstyled string resources.
                this.title = (String) context.getText(title);
            }
            return this;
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

        public Builder setTitleIcon(int titleIconRes) {
            this.titleIconRes = titleIconRes;
            return this;
        }

        /**
         * Null until create() runs; afterwards it returns the most recently created dialog.
         */
        public CareDetailDialog getCareDetailDialog() {
            return dialog;
        }

        /**
         * Set the first item name from String
         *
         * @param name
         * @return
         */
        public Builder setS1Name(String name) {
            // create() makes row 1 visible only when both this name and its value are non-empty.
            this.s1Name = name;
            return this;
        }

        /**
         * Set the first item name from resource
         *
         * @param name
         * @return
         */
        public Builder setS1Name(int name) {
            // Works like the String form, except that 0 stores null instead of looking up a
            // resource.
            if (name == 0) {
                this.s1Name = null;
            } else {
                this.s1Name = (String) context.getText(name);
            }
            return this;
        }

        /**
         * Set the first item value from resource
         *
         * @param value
         * @return
         */
        public Builder setS1Value(int value) {
            // 0 stores null, which keeps create() from switching row 1 visible.
            if (value == 0) {
                this.s1Value = null;
            } else {
                this.s1Value = (String) context.getText(value);
            }
            return this;
        }

        /**
         * Set the first item value from String
         *
         * @param value
         * @return
         */
        public Builder setS1Value(String value) {
            // Stored as given; null or empty leaves the value view blank.
            this.s1Value = value;
            return this;
        }

        /**
         * Rows 2 to 5 follow the row 1 pattern: String and int forms for name and value, and a row
         * is switched visible only when both are non-empty.
         */
        public Builder setS2Name(String name) {
            this.s2Name = name;
            return this;
        }

        public Builder setS2Name(int name) {
            if (name == 0) {
                this.s2Name = null;
            } else {
                this.s2Name = (String) context.getText(name);
            }
            return this;
        }

        /**
         * A resource id of 0 clears row 2's value and so blocks that row from being switched
         * visible.
         */
        public Builder setS2Value(int value) {
            if (value == 0) {
                this.s2Value = null;
            } else {
                this.s2Value = (String) context.getText(value);
            }
            return this;
        }

        public Builder setS2Value(String value) {
            this.s2Value = value;
            return this;
        }

        public Builder setS3Name(String name) {
            this.s3Name = name;
            return this;
        }

        public Builder setS3Name(int name) {
            if (name == 0) {
                this.s3Name = null;
            } else {
                this.s3Name = (String) context.getText(name);
            }
            return this;
        }

        /**
         * Row 3 value from a resource; with 0, row 3 stays as inflated.
         */
        public Builder setS3Value(int value) {
            if (value == 0) {
                this.s3Value = null;
            } else {
                this.s3Value = (String) context.getText(value);
            }
            return this;
        }

        public Builder setS3Value(String value) {
            this.s3Value = value;
            return this;
        }

        public Builder setS4Name(String name) {
            this.s4Name = name;
            return this;
        }

        public Builder setS4Name(int name) {
            if (name == 0) {
                this.s4Name = null;
            } else {
                this.s4Name = (String) context.getText(name);
            }
            return this;
        }

        /**
         * Row 4 value from a resource; with 0, row 4 stays as inflated.
         */
        public Builder setS4Value(int value) {
            if (value == 0) {
                this.s4Value = null;
            } else {
                this.s4Value = (String) context.getText(value);
            }
            return this;
        }

        public Builder setS4Value(String value) {
            this.s4Value = value;
            return this;
        }

        public Builder setS5Name(String name) {
            this.s5Name = name;
            return this;
        }

        public Builder setS5Name(int name) {
            if (name == 0) {
                this.s5Name = null;
            } else {
                this.s5Name = (String) context.getText(name);
            }
            return this;
        }

        /**
         * Row 5 value from a resource; with 0, row 5 stays as inflated.
         */
        public Builder setS5Value(int value) {
            if (value == 0) {
                this.s5Value = null;
            } else {
                this.s5Value = (String) context.getText(value);
            }
            return this;
        }

        public Builder setS5Value(String value) {
            this.s5Value = value;
            return this;
        }

        /**
         * create() has no visibility switch for the sum row; it only sets that row's texts.
         */
        public Builder setSumName(String name) {
            this.sumName = name;
            return this;
        }

        public Builder setSumName(int name) {
            if (name == 0) {
                this.sumName = null;
            } else {
                this.sumName = (String) context.getText(name);
            }
            return this;
        }

        public Builder setSumValue(int value) {
            if (value == 0) {
                this.sumValue = null;
            } else {
                this.sumValue = (String) context.getText(value);
            }
            return this;
        }

        public Builder setSumValue(String value) {
            this.sumValue = value;
            return this;
        }

        /**
         * 0 clears the project name, leaving the care_project text empty.
         */
        public Builder setProjectName(int name) {
            if (name == 0) {
                this.careProjectName = null;
            } else {
                this.careProjectName = (String) context.getText(name);
            }
            return this;
        }

        public Builder setProjectName(String name) {
            this.careProjectName = name;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // The text is resolved now; a non-null result makes create() show the button and route
            // its clicks to the listener.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Null text hides the button in create(), whatever listener is passed.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CareDetailDialog create() {
            // The layout is inflated without a parent and becomes the dialog's content only at the
            // end, after all texts and listeners are set.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Creates a new dialog on each call, themed with R.style.Dialog, and keeps it for
            // getCareDetailDialog.
            dialog = new CareDetailDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_care_detail, null);
            // Each lookup goes into the freshly inflated layout and overwrites the view fields
            // left by any earlier create().
            title_image = (ImageView) layout.findViewById(R.id.iv_dialog_caredetail_icon);
            tvS1Name = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t1);
            tvS1Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s1);
            tvS2Name = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t2);
            tvS2Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s2);
            tvS3Name = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t3);
            tvS3Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s3);
            tvS4Name = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t4);
            tvS4Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s4);
            tvS5Name = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_t5);
            tvS5Value = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_s5);
            tvSumName = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_name_sum);
            tvSumValue = (TextView) layout.findViewById(R.id.tv_dialog_caredetail_value_sum);
            tvCareProject = (TextView) layout.findViewById(R.id.care_project);

            // Row containers; the checks below switch these to visible.
            item1 = layout.findViewById(R.id.ll_care_detail_dialog_item1);
            item2 = layout.findViewById(R.id.ll_care_detail_dialog_item2);
            item3 = layout.findViewById(R.id.ll_care_detail_dialog_item3);
            item4 = layout.findViewById(R.id.ll_care_detail_dialog_item4);
            item5 = layout.findViewById(R.id.ll_care_detail_dialog_item5);

            // Only the value texts, including the sum value, get the font from FontUtils; the name
            // labels keep the layout's font.
            FontUtils.getInstance().replaceFontToDinMedium(tvS1Value);
            FontUtils.getInstance().replaceFontToDinMedium(tvS2Value);
            FontUtils.getInstance().replaceFontToDinMedium(tvS3Value);
            FontUtils.getInstance().replaceFontToDinMedium(tvS4Value);
            FontUtils.getInstance().replaceFontToDinMedium(tvS5Value);
            FontUtils.getInstance().replaceFontToDinMedium(tvSumValue);


            // A nonzero icon id shows the image, and 0 hides it with GONE so it takes no space.
            if (titleIconRes != 0) {
                title_image.setVisibility(View.VISIBLE);
                title_image.setImageResource(titleIconRes);
            } else {
                title_image.setVisibility(View.GONE);
            }
            // Null and empty titles both become an empty string; the title view is looked up here
            // instead of being kept in a field.
            if (TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.tv_dialog_caredetail_title))
                        .setText("");
            } else {
                ((TextView) layout.findViewById(R.id.tv_dialog_caredetail_title))
                        .setText(title);
            }
            // For each text view, null and empty values both give empty text.
            if (TextUtils.isEmpty(s1Name)) {
                tvS1Name.setText("");
            } else {
                tvS1Name.setText(s1Name);
            }
            if (TextUtils.isEmpty(s1Value)) {
                tvS1Value.setText("");
            } else {
                tvS1Value.setText(s1Value);
            }
            // Row 1 is switched to VISIBLE only when name and value are both non-empty. Otherwise
            // it keeps its inflated visibility; for example, a name with a null value leaves the
            // row untouched.
            if (!TextUtils.isEmpty(s1Name) && !TextUtils.isEmpty(s1Value)) {
                item1.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(s2Name)) {
                tvS2Name.setText("");
            } else {
                tvS2Name.setText(s2Name);
            }
            if (TextUtils.isEmpty(s2Value)) {
                tvS2Value.setText("");
            } else {
                tvS2Value.setText(s2Value);
            }
            // Row 2 uses the same both-non-empty rule.
            if (!TextUtils.isEmpty(s2Name) && !TextUtils.isEmpty(s2Value)) {
                item2.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(s3Name)) {
                tvS3Name.setText("");
            } else {
                tvS3Name.setText(s3Name);
            }
            if (TextUtils.isEmpty(s3Value)) {
                tvS3Value.setText("");
            } else {
                tvS3Value.setText(s3Value);
            }
            // Row 3 uses the same both-non-empty rule.
            if (!TextUtils.isEmpty(s3Name) && !TextUtils.isEmpty(s3Value)) {
                item3.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(s4Name)) {
                tvS4Name.setText("");
            } else {
                tvS4Name.setText(s4Name);
            }
            if (TextUtils.isEmpty(s4Value)) {
                tvS4Value.setText("");
            } else {
                tvS4Value.setText(s4Value);
            }
            // Row 4 uses the same both-non-empty rule.
            if (!TextUtils.isEmpty(s4Name) && !TextUtils.isEmpty(s4Value)) {
                item4.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(s5Name)) {
                tvS5Name.setText("");
            } else {
                tvS5Name.setText(s5Name);
            }
            if (TextUtils.isEmpty(s5Value)) {
                tvS5Value.setText("");
            } else {
                tvS5Value.setText(s5Value);
            }
            // Row 5 uses the same both-non-empty rule as the rows above.
            if (!TextUtils.isEmpty(s5Name) && !TextUtils.isEmpty(s5Value)) {
                item5.setVisibility(View.VISIBLE);
            }

            // The sum texts are filled in the same way, but no visibility change follows.
            if (TextUtils.isEmpty(sumName)) {
                tvSumName.setText("");
            } else {
                tvSumName.setText(sumName);
            }
            if (TextUtils.isEmpty(sumValue)) {
                tvSumValue.setText("");
            } else {
                tvSumValue.setText(sumValue);
            }
            // Null and empty project names both leave the project label blank.
            if (TextUtils.isEmpty(careProjectName)) {
                tvCareProject.setText("");
            } else {
                tvCareProject.setText(careProjectName);
            }

            // The button shows only when text was given; without text it is GONE and gets no click
            // handler.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_ok))
                        .setText(positiveButtonText);
                // A final local for the anonymous listener, which also keeps the handler tied to
                // this dialog if a later create() reassigns the field.
                final CareDetailDialog shownDialog = dialog;
                (layout.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The handler does not dismiss the dialog itself; the listener receives it
                        // with BUTTON_POSITIVE and must dismiss it if needed.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(shownDialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                (layout.findViewById(R.id.btn_ok)).setVisibility(View.GONE);
            }

            // The content is set last, after every view in the layout has its text and visibility.
            dialog.setContentView(layout);
            // Applies the builder's flag, which is false unless it was set.
            dialog.setCancelable(cancelable);
            return dialog;
        }

    }
}
