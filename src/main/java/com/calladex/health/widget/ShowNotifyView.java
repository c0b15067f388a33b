/*
 * Two prompts shown through PopupWindowCommon: a login prompt whose first button opens
 * LoginActivity, and a second prompt whose button handlers both do nothing. One lazily created
 * instance is shared through getInstance, and it holds no fields.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calladex.health.db.model.user.User;
import com.calladex.health.function.login.LoginActivity;
import com.calladex.health.function.setting.model.OnPopupWindowClickListener;
import com.calladex.health.function.setting.model.PopupWindowCommon;

public class ShowNotifyView {
	private static ShowNotifyView showNotifyView = null;

	private ShowNotifyView() {

	}

	/**
	 * Creation is not synchronized, but the class has no fields, so a second instance would behave
	 * the same.
	 */
	public static ShowNotifyView getInstance() {
		if (showNotifyView == null) {
			showNotifyView = new ShowNotifyView();
		}
		return showNotifyView;
	}

	/**
	 * The first button starts LoginActivity from the given activity; the second button's handler
	 * is empty.
	 */
	public void setLoginInfo(final Activity mContext, View parent) {
		new PopupWindowCommon(mContext, parent, "Please log in before you can access"
				, "Log in", "Cancel")
				.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
					
					@Override
					public void secondButtonClick() {
					}
					
					@Override
					public void firstButtonClick() {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
						
					}
				});
	}

	/**
	 * Shows a fixed prompt with two buttons; neither handler here takes any action.
	 */
	public void setInfo(Activity mContext, View parent, User user) {
		new PopupWindowCommon(mContext, parent, "需要完善资料才能访问", "完善资料", "取消")
				.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

					@Override
					public void secondButtonClick() {
					}

					@Override
					public void firstButtonClick() {

					}
				});
	}
}
