/*
 * Shows the saved users so one can be picked as the current user, and reports whether the pick
 * changed. initViews binds the views, then setData records the current user tag and attaches the
 * adapter. Tapping a row stores that user's tag in TokenConfig and closes through goBack, which
 * compares it with the recorded tag and sets RESULT_OK only when they differ. A footer row opens
 * AddUserActivity instead.
 */
package com.calladex.health.function.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.function.user.AddUserActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.base.adapter.QuickAdapter;
import com.calladex.health.lib.base.adapter.QuickHolder;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.StatusBarUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChangeUserActivity extends BaseMvpActivity {
    private View mCloseIv;
    private TextView mTitleTv;
    private ListView mListView;

    /**
     * Tag of the current user captured in setData; goBack compares against it, so it must be set
     * before any close path runs.
     */
    private UserTag mUserTag;

    private void bindView() {
        mCloseIv = findViewById(R.id.close_iv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mListView = (ListView) findViewById(R.id.list_view);
    }

    private View getFooterView() {
        View view = View.inflate(this, R.layout.adapter_user_add, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer path finishes without setResult or goBack, so no switch is reported
                // here.
                startActivity(AddUserActivity.class);
                finish();
            }
        });
        return view;
    }

    private void goBack() {
        UserTag userTag = TokenConfig.getUserTag();
        // Only a changed selection reports RESULT_OK; closing without a change leaves the
        // activity's default result.
        if (!mUserTag.equals(userTag)) {
            setResult(Activity.RESULT_OK);
        }

        finish();
        // The exit transition is set right after finish() on every goBack path: the close icon,
        // the back key and row taps.
        setTransitionMode(BaseAppActivity.TransitionMode.TOP_OUT);
    }

    private void setData() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        int size = UserConfig.getList().size();
        // The title is formatted with the user count, e.g. three stored users fill the format
        // argument with 3.
        mTitleTv.setText(String.format(getString(R.string.change_user_title), size));

        mUserTag = TokenConfig.getUserTag();
        updateList();
    }

    private void updateList() {
        // The add-user footer is appended after the adapter is attached, so it sits below every
        // user row.
        mListView.setAdapter(mAdapter);
        mListView.addFooterView(getFooterView());
    }

    /**
     * Built when the activity object is constructed, using the list UserConfig returns at that
     * time.
     */
    private QuickAdapter<User> mAdapter = new QuickAdapter<User>(this, UserConfig.getList(), R.layout.adapter_change_user_item) {
        @Override
        public void convert(QuickHolder helper, final User user) {
            helper.setText(R.id.name_tv, user.getUname());

            // The check mark reads the tag live from TokenConfig, so after a tap and
            // notifyDataSetChanged only the chosen row shows selected.
            UserTag userTag = TokenConfig.getUserTag();
            helper.setImageResource(R.id.select_iv,
                    user.getUserTag().equals(userTag) ? R.drawable.home_user_list_selected : R.drawable.home_user_list_normal);

            SimpleDraweeView avatarSdv = (SimpleDraweeView) helper.getView(R.id.avatar_sdv);
            TextView avatarTv = (TextView) helper.getView(R.id.avatar_tv);
            String avatar = user.getAvatar();
            // Without an avatar URI a text badge shows the first character of the name on a
            // background from avatar_bg; the name must be non-empty and avatar_bg must parse as an
            // integer.
            if (StringUtil.isBlank(avatar)) {
                avatarSdv.setVisibility(View.INVISIBLE);
                avatarTv.setVisibility(View.VISIBLE);
                avatarTv.setText(user.getUname().substring(0, 1));
                AvatarBgUtil.setBg(avatarTv, Integer.parseInt(user.getAvatar_bg()));
            } else {
                avatarSdv.setVisibility(View.VISIBLE);
                avatarTv.setVisibility(View.INVISIBLE);
                avatarSdv.setImageURI(avatar);
            }

            boolean showReminder = ReminderConfig.showReminder(user);
            helper.getView(R.id.red_dot).setVisibility(showReminder ? View.VISIBLE : View.GONE);
            helper.getView(R.id.tips_tv).setVisibility(showReminder ? View.VISIBLE : View.GONE);

            helper.getView(R.id.baby_tag).setVisibility(user.isChild() ? View.VISIBLE : View.GONE);

            helper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is saved before goBack so the comparison there sees the new
                    // selection and sets RESULT_OK.
                    TokenConfig.setUserTag(user.getUserTag());
                    mAdapter.notifyDataSetChanged();
                    goBack();
                }
            });
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_user);
        StatusBarUtil.compat(this, Color.parseColor("#cd000000"));

        bindView();
        setData();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
