/*
 * A dialog that shows a ViewPager of explanation pages, chosen by type through
 * UseExplainDialogAdapter, and a button that closes it. The layout is inflated in the constructor
 * but attached only in onCreate, so the pager and button are looked up from there.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calladex.health.R;
import com.calladex.health.function.forehead.adapter.UseExplainDialogAdapter;

import java.util.ArrayList;

public class UseExplainDialog extends Dialog {

    private final Context mContext;
    /**
     * Passed to the adapter to choose which explanation pages appear.
     */
    private final int type;
    private final View mDialogView;
    private ViewPager viewPager;
    private ArrayList<Fragment> listfragment;
    private Button btnComplete;

    public UseExplainDialog(Activity context, int type) {
        super(context, R.style.Dialog);
        mContext = context;
        this.type = type;
        mDialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_use_explain, null);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
        initView(mContext);
        ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();

        Window dialogWindow = this.getWindow();
        dialogWindow.setAttributes(dialogWindow.getAttributes());
    }

    private void initView(Context context) {
        viewPager = (ViewPager) findViewById(R.id.view_pager_dialog);
        btnComplete = (Button) findViewById(R.id.btn_complete);
        // The complete button only dismisses the dialog.
        btnComplete.setOnClickListener(v -> dismiss());
        viewPager.setAdapter(new UseExplainDialogAdapter(context, type));
    }
}
