/*
 * Shows the stored users so the active account can be switched, and lets the user leave or go on
 * to add a user. The adapter binds each User row and highlights the one whose tag equals the tag
 * currently held by TokenConfig; tapping a row stores that row's tag, rebinds the list, posts a
 * UserEvent and closes. setData records the tag active when the screen opened, and goBack compares
 * it with the current tag to report RESULT_OK only when the user changed. The launcher passes a
 * "position" extra through getStartIntent, and that value decides whether the reminder dot is
 * shown.
 */
package com.calladex.health.function.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.UserEvent;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.base.adapter.QuickAdapter;
import com.calladex.health.lib.base.adapter.QuickHolder;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ElasticListView;

public class ChangeUserActivity extends BaseMvpActivity {

  private float lastY = 0;
  /** 点击关闭图标 */
  private View mCloseIv, ll_top;
  private TextView mTitleTv;
  private ElasticListView mListView;
  /**
   * Tag active when setData ran; goBack compares it with the current tag, so it must be set before
   * any close path runs.
   */
  private UserTag mUserTag;
  /**
   * Read from the "position" extra, defaulting to 0; 0 hides the red dot and tips, 2 shows the dot
   * for unread reminders, and any other value leaves both as the layout set them.
   */
  private int position;

  /**
   * The user list is fetched once, when the field is built, so users changed while this screen is
   * open are not reflected.
   */
  private QuickAdapter<User> mAdapter =
      new QuickAdapter<User>(this, UserConfig.getList(), R.layout.adapter_change_user_item) {

        @Override
        public void convert(QuickHolder holder, User entity) {
          holder.setText(R.id.name_tv, entity.getUname());

          // 设置选中与取消
          UserTag tag = TokenConfig.getUserTag();
          View backgroundLl = holder.getView(R.id.item_root);
          TextView title = holder.getView(R.id.name_tv);
          // The current tag is re-read on every bind, so the notifyDataSetChanged after a tap
          // moves the highlight to the new user.
          if (entity.getUserTag().equals(tag)) {
            holder.setImageResource(R.id.select_iv, R.drawable.home_user_list_selected);
            backgroundLl.setBackgroundResource(R.drawable.shape_dark_round_9dp);
            title.getPaint().setFakeBoldText(true);
          } else {
            holder.setImageResource(R.id.select_iv, R.drawable.home_user_list_normal);
            backgroundLl.setBackgroundResource(R.color.transparent);
            title.getPaint().setFakeBoldText(false);
          }

          // 设置头像
          ImageView avatarIv = holder.getView(R.id.avatar_iv);
          TextView letterTv = holder.getView(R.id.avatar_letter_tv);
          String avatar = entity.getAvatar();
          if (StringUtil.isBlank(avatar)) {
            avatarIv.setVisibility(View.INVISIBLE);
            letterTv.setVisibility(View.VISIBLE);
            // 头像显示昵称的第一个字
            letterTv.setText(StringUtil.isEmpty(entity.getUname()) ? "" : entity.getUname().substring(0, 1));
            int holderPosition = holder.getPosition();
            // Row 0 always gets background 5; other rows cycle through 0..3, e.g. row 1 gives 0,
            // row 4 gives 3 and row 5 wraps to 0.
            if (holderPosition == 0) {
              // 第一位(专用5号头像)
              AvatarBgUtil.setBg(letterTv, 5);
            } else {
              AvatarBgUtil.setBg(letterTv, (holderPosition - 1) % 4);
            }
          } else {
            avatarIv.setVisibility(View.VISIBLE);
            letterTv.setVisibility(View.INVISIBLE);
            ImageEngine.INSTANCE.loadAvatar(ChangeUserActivity.this.getContext(), avatar, avatarIv);
          }

          boolean isHasNoReadReminder = ReminderConfig.showReminder(entity);
          if (ChangeUserActivity.this.position == 0) {
            holder.getView(R.id.red_dot).setVisibility(View.GONE);
            holder.getView(R.id.tips_tv).setVisibility(View.GONE);
          } else if (2 == ChangeUserActivity.this.position) {
            // 设置提醒
            holder.getView(R.id.red_dot).setVisibility(isHasNoReadReminder ? View.VISIBLE : View.GONE);
          }

          holder.getView(R.id.baby_tag).setVisibility(entity.isChild() ? View.VISIBLE : View.GONE);

          TextView text = holder.getView(R.id.account_type_tv);
          View tagView = holder.getView(R.id.master_tag);
          // A master flag of "1", compared case-insensitively, marks the master account; any other
          // value is shown as a sub-account.
          if (entity.getUserTag().getMaster().equalsIgnoreCase("1")) {
            text.setText(R.string.master_account);
            tagView.setVisibility(View.VISIBLE);
          } else {
            text.setText(R.string.slave_account);
            tagView.setVisibility(View.GONE);
          }
          holder.setOnClickListener(
              v -> {
                // While the skin care helper reports isShrink, switching is refused with a toast
                // and nothing is changed.
                if (SkinCareTimeHelper.INSTANCE.isShrink()) {
                  ToastUtil.show(R.string.skin_can_not_change_user);
                  return;
                }
                // 设置userTag
                TokenConfig.setUserTag(entity.getUserTag());
                mAdapter.notifyDataSetChanged();
                RxBus.INSTANCE.post(new UserEvent()); // 通知用户已切换
                UserManager.syncMasterUserSkinTestResult(ChangeUserActivity.this.getContext(), entity);
                goBack(); // 返回
              });
        }
      };

  @Override
  protected void initViews() {
    setContentView(R.layout.activity_change_user);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // 设置内容铺满刘海屏
      WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
      layoutParams.layoutInDisplayCutoutMode =
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(layoutParams);
    }
    bindView();
    setData();
  }

  public static Intent getStartIntent(Context context, int mPosition) {
    Intent intent = new Intent(context, ChangeUserActivity.class);
    intent.putExtra("position", mPosition);
    return intent;
  }

  @Override
  protected void initVariables(Bundle savedInstanceState) {
    super.initVariables(savedInstanceState);
    Intent intent = getIntent();
    if (null == intent) {
      return;
    }
    position = intent.getIntExtra("position", 0);
  }

  private void bindView() {
    mCloseIv = findViewById(R.id.iv_arrow_top);
    mTitleTv = findViewById(R.id.title_tv);
    mListView = findViewById(R.id.list_view);
    ll_top = findViewById(R.id.ll_top);

    // Dragging past the list edge acts like tapping the close arrow, which runs goBack.
    mListView.setOverScrollCallback(
        new ElasticListView.OverScrollCallback() {
          @Override
          public void overScrollDone() {
            mCloseIv.performClick();
          }
        });
  }

  /** 设置值 */
  private void setData() {
    mCloseIv.setOnClickListener(view -> goBack());
    int size = UserConfig.getList().size();
    // The title format takes the number of stored users as its argument.
    mTitleTv.setText(String.format(getString(R.string.change_user_title), size));

    mUserTag = TokenConfig.getUserTag();

    // 更新数据
    updateList();
  }

  private void updateList() {
    mListView.setAdapter(mAdapter);
    // The add-user footer appears only below five users, e.g. four users show it and five do not.
    if (mAdapter.getCount() < 5) {
      mListView.addFooterView(getFooterView());
    }
  }

  private View getFooterView() {
    View view = View.inflate(this, R.layout.adapter_user_add, null);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (SkinCareTimeHelper.INSTANCE.isShrink()) {
              ToastUtil.show(R.string.skin_can_not_add_user);
              return;
            }
            // The current user count is passed to the add-user screen; finish is called directly,
            // so no result is set and no top-out transition is applied.
            Router.INSTANCE.navi2AddUser(ChangeUserActivity.this, mAdapter.getCount());
            finish();
          }
        });
    return view;
  }

  @Override
  public void onBackPressed() {
    goBack();
  }

  /**
   * Without a change of user no result is set explicitly; either way the screen closes with the
   * top-out transition.
   */
  private void goBack() {
    UserTag tag = TokenConfig.getUserTag();
    if (!mUserTag.equals(tag)) {
      // 当前选中与初始不等，进行下一步操作
      setResult(RESULT_OK);
    }

    finish();
    setTransitionMode(BaseAppActivity.TransitionMode.TOP_OUT);
  }
}
