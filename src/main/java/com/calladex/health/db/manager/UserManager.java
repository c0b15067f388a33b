/*
 * Keeps the locally cached user list in step with the server through asynchronous HTTP posts.
 * loadUserList either downloads the list when the cache is empty or uploads pending target-weight
 * changes. Pending flags in UserConfig are cleared only after a successful upload, so a failed
 * upload leaves them for a later call. Whenever a master user is known, skin-test values are
 * fetched separately and stored. When nothing needs sending, the callback is invoked synchronously
 * in onStart, onSuccess, onFinish order, matching the asynchronous path.
 */
package com.calladex.health.db.manager;

import android.content.Context;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.ListsBean;
import com.calladex.health.db.model.user.SkinBean;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.plan.skin.model.SkinTestRes;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SkinFeedUtils;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
	public static final int WEIGHT = 1; // 指标为体重
	public static final int BODYFAT = 2; // 指标为体脂

	/** 加载用户列表 */
	public static void loadUserList(final Context context, final CommonCallback<List<User>> callback) {
		// An empty cache triggers a full download; otherwise the cached list is taken as current
		// and only pending target changes are sent.
		if (ListUtil.isEmpty(UserConfig.getList())) {
			pull(context, callback);
		} else {
			syncUserTarget(context, callback);
		}
	}

	/** 从服务器获取用户列表 */
	private static void pull(final Context context, final CommonCallback<List<User>> callback){
		// On success the list is stored in UserConfig before the caller's onSuccess runs, so the
		// caller can read it back. The skin-test sync starts last and its outcome never reaches
		// this callback.
		OkHttpHelper.post(context)
				.singleRequest(true)
				.host("Health2User/userList")
				.build(new CommonCallback<List<User>>() {
					@Override
					public void onSuccess(List<User> list) {
						UserConfig.updateUser(list);
						if(callback != null){
							callback.onSuccess(list);
						}
						//同步皮肤测试结果
						User master = UserConfig.getMaster();
						if(master != null){
							UserManager.syncMasterUserSkinTestResult(context, master);
						}
					}

					@Override
					public void onFailure(FailureBean failureBean) {
						if(callback != null){
							callback.onFailure(failureBean);
						}
					}

					@Override
					public void onFinish() {
						if(callback != null){
							callback.onFinish();
						}
					}
				});
	}

	/** 同步目标体重 */
	public static void syncUserTarget(final Context context, final CommonCallback<List<User>> callback) {
		// The skin-test request starts on every call and runs independently of the target upload
		// below.
		User master = UserConfig.getMaster();
		if(master != null){
			syncMasterUserSkinTestResult(context, master);
		}
		//需要更新的列表
		List<User> list = UserConfig.getNeedUpdateUserList();
		if (!ListUtil.isEmpty(list)) {
			/** 需要更新，更新后返回用户列表 */
			post(context, list, callback);
		} else if (callback != null) {
			/** 不需要更新，直接返回用户列表 */
			callback.onStart();
			callback.onSuccess(UserConfig.getList());
			callback.onFinish();
		}
	}
	
	/*
	 * 同步皮肤测试结果
	 */
	public static void syncMasterUserSkinTestResult(final Context context,final User master) {
		// Only onSuccess is overridden here. A response lacking lists or carrying fewer than five
		// skin entries saves nothing, so an earlier saved result stays as it was. Entries 0 to 4
		// are read by position as forehead, eye, face, mandible and neck.
		OkHttpHelper.post(context).host("Health2User/getInfo")
				.addParams("master", String.valueOf(master.getMaster()))
				.addParams("uid", String.valueOf(master.getUid()))
				.build(new CommonCallback<User>() {

					@Override
					public void onSuccess(User user) {
						if (user != null && user.getLists() != null && user.getSkin() != null && user.getSkin().size() >= 5) {
							ListsBean listsBean = user.getLists();
							List<SkinBean> beans = user.getSkin();
							SkinTestRes res = new SkinTestRes();
							res.setForheadVal(beans.get(0).getValue());
							res.setEyeVal(beans.get(1).getValue());
							res.setFaceVal(beans.get(2).getValue());
							res.setMandibleVal(beans.get(3).getValue());
							res.setNeckVal(beans.get(4).getValue());

							res.setCompactVal(listsBean.getSkin_firming());
							// The first argument differs per metric: 1 for firming, 2 for dryness,
							// 3 for sensitivity, 4 for pigment, each paired with the raw value
							// stored next to it.
							res.setCompactLevel(SkinFeedUtils.getInstance().getSkinSegmentType(1, listsBean.getSkin_firming()));

							res.setOilyVal(listsBean.getSkin_dry());
							res.setOilyLevel(SkinFeedUtils.getInstance().getSkinSegmentType(2, listsBean.getSkin_dry()));

							res.setSensitivityVal(listsBean.getSkin_sensitivity());
							res.setSensitivityLevel(SkinFeedUtils.getInstance().getSkinSegmentType(3, listsBean.getSkin_sensitivity()));

							res.setPigmentVal(listsBean.getSkin_pigment());
							res.setPigmentLevel(SkinFeedUtils.getInstance().getSkinSegmentType(4, listsBean.getSkin_pigment()));

							// Saved under TokenConfig.getUid(), not under the uid sent in the
							// request.
							UserProfileConfig.INSTANCE.saveSkinTestResult(TokenConfig.getUid(), res);
							UserProfileConfig.INSTANCE.setIsHaveSkinTestRes(TokenConfig.getUid(), true);
						}
					}
				});
	}

	/** 同步目标体重 */
	public static void syncSingleUserTarget(final Context context, User user, final CommonCallback<NormalBean> callback) {
		// Returns without calling the callback at all, so a caller waiting for onFinish never gets
		// it.
		if(user == null || context == null){
			return;
		}
		List<User> list = new ArrayList<>(1);
		list.add(user);
		// Other users' pending target changes go in the same upload, since success clears every
		// pending flag. They go ahead of this user, whose record stays last so the stid returned
		// is this user's plan.
		List<User> pending = UserConfig.getNeedUpdateUserList();
		if (!ListUtil.isEmpty(pending)) {
			for (User other : pending) {
				if (other != null && !String.valueOf(other.getUid()).equals(String.valueOf(user.getUid()))) {
					// Each insert goes just before the last element, so this user U stays last:
					// pending A enters at index 0 giving [A, U], then B at index 1 giving [A, B,
					// U]. Uids are compared as strings, and U is skipped if it is also pending.
					list.add(list.size() - 1, other);
				}
			}
		}
		post1(context, list, callback);
	}

	/** 目标体重同步到服务器 */
	private static void post1(final Context context, List<User> list, final CommonCallback<NormalBean> callback) {
		// Each user becomes ten fields joined by "-" and closed by ";": master, uid, target
		// weight, its ctime, done flag, lb, jin, weight at target, ctime, plan cost days. Two
		// users give "m-u-…;m-u-…;", and a null object field appears as the text "null". post
		// builds the same encoding.
		StringBuilder targetSb = new StringBuilder();
		for (User user : list) {
			targetSb.append(user.getMaster());
			targetSb.append("-");
			targetSb.append(user.getUid());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_ctime());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_done());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_lb());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_jin());
			targetSb.append("-");
			targetSb.append(user.getWeight_at_target());
			targetSb.append("-");
			targetSb.append(user.getCtime());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_plan_cost_days());
			targetSb.append(";");
		}
		
		final String target = targetSb.toString();
		OkHttpHelper.post(context)
			.host("Health2Weight/syncTargetWeight")
			.addParams("target", target)
			.singleRequest(true)
			.build(new CommonCallback<NormalBean>() {

				@Override
				public void onSuccess(NormalBean normalBean) {
					// Flags are cleared only on this success path; onFailure leaves them set, so
					// the next sync resends the same users.
					UserConfig.setNeedUpdateSuccess(); // 设置更新完成标识
					LogUtil.d("sync user data successfully!");
					if(callback != null){
						callback.onSuccess(normalBean);
					}
				}

				@Override
				public void onFailure(FailureBean failureBean) {
					if(callback != null){
						callback.onFailure(failureBean);
					}
				}

				@Override
				public void onFinish() {
					if(callback != null){
						callback.onFinish();
					}
				}
				
			});
	}

	/** 目标体重同步到服务器 */
	private static void post(final Context context, List<User> list, final CommonCallback<List<User>> callback) {
		// Same upload as post1, but on success the caller receives the cached list from
		// UserConfig, read after the flags are cleared, rather than the server's reply.
		StringBuilder targetSb = new StringBuilder();
		for (User user : list) {
			targetSb.append(user.getMaster());
			targetSb.append("-");
			targetSb.append(user.getUid());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_ctime());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_done());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_lb());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_jin());
			targetSb.append("-");
			targetSb.append(user.getWeight_at_target());
			targetSb.append("-");
			targetSb.append(user.getCtime());
			targetSb.append("-");
			targetSb.append(user.getTarget_weight_plan_cost_days());
			targetSb.append(";");
		}
		
		final String target = targetSb.toString();
		OkHttpHelper.post(context)
			.host("Health2Weight/syncTargetWeight")
			.addParams("target", target)
			.singleRequest(true)
			.build(new CommonCallback<NormalBean>() {

				@Override
				public void onSuccess(NormalBean normalBean) {
					UserConfig.setNeedUpdateSuccess(); // 设置更新完成标识
					LogUtil.d("sync user data successfully!");
					if(callback != null){
						callback.onSuccess(UserConfig.getList());
					}
				}

				@Override
				public void onFailure(FailureBean failureBean) {
					if(callback != null){
						callback.onFailure(failureBean);
					}
				}

				@Override
				public void onFinish() {
					if(callback != null){
						callback.onFinish();
					}
				}
				
			});
	}

	/** 需要同步目标体重信息就同步到服务器 */
	public static void updateUserTarget(final Context context, final CommonCallback<List<User>> callback) {
		// Unlike syncUserTarget, this starts no skin sync.
		List<User> list = UserConfig.getNeedUpdateUserList();
		if (!ListUtil.isEmpty(list)) {
			post(context, list, callback);
		}else if(callback != null){
			// When nothing is pending the callback gets onSuccess(null) rather than the cached
			// list, so callers must handle null.
			callback.onStart();
			callback.onSuccess(null);
			callback.onFinish();
		}
	}
}
