/*
 * Wraps a centred, title-less Dialog as a chainable builder. The constructor inflates the layout
 * and binds its views, each setter fills one part and returns this, and show or dismiss act only
 * when the state would change. chooseBaby and createBaby are preset chains that set texts only, so
 * callers attach actions with setPositiveCallback or setNegativeCallback. Both buttons report to a
 * ChooseUserCallback and then dismiss; the positive one passes the user at the adapter's chosen
 * position, the negative one always passes null.
 */
package com.calladex.health.function.weight.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.weight.adapter.SpacesItemDecoration;
import com.calladex.health.function.weight.adapter.UserWeightAdapter;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.ListUtil;

import java.util.List;

public class ChooseUserDialog {
    private Context mContext;
    private Dialog mDialog;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private TextView mPositiveTv;
    private TextView mNegativeTv;
    private RecyclerView mRecyclerView;
    private TextView mWeightTv;
    private TextView mUnitTv;
    private UserWeightAdapter mAdapter;
    /**
     * Set only by setUsers, together with mAdapter, so whenever mList is non-null the adapter
     * exists for the chosen-position lookup.
     */
    private List<User> mList;
    private View mBtnDivider;
    private View mWeightLayout;

    /**
     * Preset with a user list, so the recycler is shown. It also adds a negative button, which
     * switches the positive button to the two-button background. No callbacks are attached.
     */
    public static ChooseUserDialog chooseBaby(Context context, List<User> list) {
        return new ChooseUserDialog(context)
                .setTitle(R.string.choose_baby)
                .setUsers(list)
                .setMsg(R.string.choose_baby_tips)
                .setPositiveBtn(R.string.start_measure_weight)
                .setNegativeBtn(R.string.add_user);
    }

    /**
     * Preset without users or a negative button, so only the texts and the positive button label
     * are set.
     */
    public static ChooseUserDialog createBaby(Context context) {
        return new ChooseUserDialog(context)
                .setTitle(R.string.create_account)
                .setMsg(R.string.create_account_tips)
                .setPositiveBtn(R.string.start_create);
    }

    /**
     * getView runs before setContentView, so every view field is bound before any setter can be
     * called. If the window is null, gravity and animation are skipped.
     */
    public ChooseUserDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.pop_dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(getView());
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow == null) return;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.popup_anim_fade);
    }

    @SuppressLint("InflateParams")
    private View getView() {
        // Inflated without a parent, which the lint suppression covers. The close icon dismisses
        // without calling any callback.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_baby, null);
        mTitleTv = view.findViewById(R.id.title_tv);
        mMsgTv = view.findViewById(R.id.msg_tv);
        mPositiveTv = view.findViewById(R.id.positive_tv);
        mNegativeTv = view.findViewById(R.id.negative_tv);
        mWeightTv = view.findViewById(R.id.weight_tv);
        mUnitTv = view.findViewById(R.id.unit_tv);
        mRecyclerView = view.findViewById(R.id.rv);
        mBtnDivider = view.findViewById(R.id.btn_divider);
        mWeightLayout = view.findViewById(R.id.weight_ll);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    public ChooseUserDialog setTitle(String string) {
        mTitleTv.setText(string);
        return this;
    }

    public ChooseUserDialog setTitle(int id) {
        return setTitle(mContext.getString(id));
    }

    public ChooseUserDialog setMsg(String string) {
        mMsgTv.setText(string);
        return this;
    }

    public ChooseUserDialog setMsg(int id) {
        return setMsg(mContext.getString(id));
    }

    /**
     * Passes 0 as notChosePosition.
     */
    public ChooseUserDialog setUsers(List<User> users) {
        return setUsers(users, 0);
    }

    /**
     * Makes the list visible and builds a horizontal layout manager with 17dp item spacing; a
     * fresh adapter replaces any earlier one.
     */
    public ChooseUserDialog setUsers(List<User> users, int notChosePosition) {
        mList = users;
        mRecyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTpx(mContext, 17)));
        mRecyclerView.setHasFixedSize(false);
        mAdapter = new UserWeightAdapter();
        mAdapter.setList(users, notChosePosition);
        mRecyclerView.setAdapter(mAdapter);
        return this;
    }

    public ChooseUserDialog setPositiveBtn(String string, ChooseUserCallback callback) {
        setPositiveBtn(string);
        return setPositiveCallback(callback);
    }

    public ChooseUserDialog setPositiveBtn(int id, ChooseUserCallback callback) {
        return setPositiveBtn(mContext.getString(id), callback);
    }

    public ChooseUserDialog setPositiveBtn(String string) {
        mPositiveTv.setText(string);
        return this;
    }

    public ChooseUserDialog setPositiveBtn(int id) {
        return setPositiveBtn(mContext.getString(id));
    }

    public ChooseUserDialog setPositiveCallback(ChooseUserCallback callback) {
        mPositiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty list sends null; otherwise the user at the adapter's chosen
                // position is sent. Dismissal follows whether or not a callback was given.
                if (callback != null) {
                    if (!ListUtil.isEmpty(mList)) {
                        callback.onClick(mList.get(mAdapter.getChosePosition()));
                    } else {
                        callback.onClick(null);
                    }
                }
                dismiss();
            }
        });
        return this;
    }


    public ChooseUserDialog setWeight(double weight) {
        // String.valueOf prints the double the Java way, so 60 shows as 60.0 and 62.5 as 62.5; the
        // unit text comes from the current unit setting.
        mWeightTv.setText(String.valueOf(weight));
        mUnitTv.setText(UnitConfig.getUnitStr());
        mWeightLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public ChooseUserDialog setNegativeBtn(String string, ChooseUserCallback callback) {
        setNegativeBtn(string);
        return setNegativeCallback(callback);
    }

    public ChooseUserDialog setNegativeBtn(int id, ChooseUserCallback callback) {
        return setNegativeBtn(mContext.getString(id), callback);
    }

    /**
     * Revealing the negative button also shows the divider and swaps the positive button's
     * background; nothing here hides them again.
     */
    public ChooseUserDialog setNegativeBtn(String string) {
        mNegativeTv.setText(string);
        mNegativeTv.setVisibility(View.VISIBLE);
        mBtnDivider.setVisibility(View.VISIBLE);
        mPositiveTv.setBackgroundResource(R.drawable.dialog_two_button_right_shape);
        return this;
    }

    public ChooseUserDialog setNegativeBtn(int id) {
        return setNegativeBtn(mContext.getString(id));
    }

    public ChooseUserDialog setNegativeCallback(ChooseUserCallback callback) {
        mNegativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button never carries a user.
                if (callback != null) callback.onClick(null);
                dismiss();
            }
        });
        return this;
    }

    public ChooseUserDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Guarded by isShowing, so repeated calls do nothing.
     */
    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
