/*
 * Shows the stored member accounts in a list and keeps it in sync after a member is edited or
 * added. Each row shows either the avatar image or a one-letter placeholder whose background
 * depends on the user's position in `UserConfig`, plus a child tag. Tapping a row opens
 * `UserInfoActivity` for result 1001, and `onActivityResult` then patches only that one row.
 * `onResume` reloads the whole list from `UserConfig`. It also shows an add-member footer only
 * while there are fewer than five users.
 */
package com.calladex.health.function.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseTopActivity;
import com.calladex.health.lib.base.adapter.QuickAdapter;
import com.calladex.health.lib.base.adapter.QuickHolder;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用:账号管理 页面
 */
public class UserListActivity extends BaseTopActivity {

    private ListView listView;
    private List<User> mUserList = new ArrayList<>();
    /**
     * The adapter is given `mUserList` itself, so rows are refreshed by changing that list in
     * place and then calling `notifyDataSetChanged`.
     */
    private QuickAdapter<User> mAdapter = new QuickAdapter<User>(UserListActivity.this, mUserList, R.layout.adapter_user_list_item) {
        @Override
        public void convert(QuickHolder holder, User item) {
            holder.setText(R.id.tv_name, item.getUname());
            ImageView avatarImageView = (ImageView) holder.getView(R.id.avatar_iv);
            TextView avatarTextView = (TextView) holder.getView(R.id.avatar_tv);
            final String avatarUrl = item.getAvatar();
            if (StringUtil.isBlank(avatarUrl)) {
                avatarImageView.setVisibility(View.INVISIBLE);
                avatarTextView.setVisibility(View.VISIBLE);
                // The placeholder text is the first character of the name, or empty when there is
                // no name.
                avatarTextView.setText(StringUtil.isEmpty(item.getUname()) ? "" : item.getUname().substring(0, 1));
                int index = UserConfig.getUserIndex(item);
                // Index 0 gets background 5. Every other index cycles through 0 to 3: index 1
                // gives 0, index 4 gives 3, and index 5 wraps back to 0.
                if (index == 0) {
                    AvatarBgUtil.setBg(avatarTextView, 5);
                } else {
                    AvatarBgUtil.setBg(avatarTextView, (index - 1) % 4);
                }
            } else {
                avatarImageView.setVisibility(View.VISIBLE);
                avatarTextView.setVisibility(View.INVISIBLE);
                ImageEngine.INSTANCE.loadAvatar(UserListActivity.this.getContext(), avatarUrl, avatarImageView);
            }
            holder.getView(R.id.baby_tag).setVisibility(item.isChild() ? View.VISIBLE : View.GONE);
            holder.setOnClickListener(view -> {
                // Request code 1001 sends the result to the single-row update branch of
                // `onActivityResult`, keyed by this user's tag.
                UserListActivity.this.startActivityForResult(UserInfoActivity.getStartIntent(UserListActivity.this.mActivity, item.getUserTag()), 1001);
                UserListActivity.this.setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_IN);
            });
        }
    };

    private View footer;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_common_list);
        setLeftClose();
        setTitleText(R.string.member_management);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        // The footer is inflated once and kept, so `onResume` can detach and re-attach the same
        // view.
        footer = getFooterView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUserList.clear();
        mUserList.addAll(UserConfig.getList());
        // Removing the footer first keeps repeated `onResume` calls from stacking several footers.
        listView.removeFooterView(footer);
        // With four users the add-member footer is shown; with five it is hidden.
        if (mAdapter.getCount() < 5) {
            listView.addFooterView(footer);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // When a result with code 1002 comes back OK, this list closes as well.
        if (requestCode == 1002) {
            finish();
        } else if (requestCode == 1001) {
            // 更新 单条数据
            UserTag userTag = (UserTag) data.getSerializableExtra("userTag");
            // The user is read again from storage. A null result means the account no longer
            // exists, so its row is dropped below rather than replaced.
            User user = UserConfig.getUser(userTag);

            boolean isUpdate = false;
            final int count = mUserList.size();
            // The matching row is removed and the fresh user is inserted at the same index, so its
            // position is kept. The loop breaks right after the removal, so shifted indexes are
            // never visited.
            for (int i = 0; i < count; i++) {
                User userInList = mUserList.get(i);
                if (userTag.equals(userInList.getUserTag())) {
                    isUpdate = true;
                    mUserList.remove(userInList);
                    if (user != null) {
                        mUserList.add(i, user);
                    }
                    break;
                }
            }
            // An unknown tag with an existing user is a newly created member, so it is appended at
            // the end.
            if (!isUpdate && user != null) {
                mUserList.add(user);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private View getFooterView() {
        View itemView = View.inflate(UserListActivity.this, R.layout.adapter_user_add, null);
        int color = Color.parseColor("#42c2db");
        TextView addText = (TextView) itemView.findViewById(R.id.add_user_tv);
        addText.setTextColor(color);
        TextView tips = (TextView) itemView.findViewById(R.id.add_user_tips_tv);
        tips.setTextColor(color);
        tips.setAlpha(0.4f);
        ImageView addIcon = (ImageView) itemView.findViewById(R.id.add_iv);
        addIcon.setImageResource(R.drawable.add_account);
        itemView.setOnClickListener(view -> {
            if (SkinCareTimeHelper.INSTANCE.isShrink()) {
                ToastUtil.show(R.string.skin_can_not_add_user);
            } else {
                // The current row count is passed along with the add-user navigation.
                Router.INSTANCE.navi2AddUser(UserListActivity.this, mAdapter.getCount());
            }
        });
        return itemView;
    }

    @Override
    public void finish() {
        super.finish();
        setTransitionMode(BaseAppActivity.TransitionMode.BOTTOM_OUT);
    }

}
