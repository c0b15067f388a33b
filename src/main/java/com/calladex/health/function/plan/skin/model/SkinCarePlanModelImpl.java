/*
 * Serves the skin care plan screen with the current user's id, the nursing plan request, and the
 * mapping from skin readings to segment types and icons. The work is delegated to TokenConfig,
 * UserConfig, OkHttpHelper and SkinFeedUtils. initUserInfo must run before getUserId, because tag
 * stays null until then.
 */
package com.calladex.health.function.plan.skin.model;

import android.content.Context;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.SkinFeedUtils;

public class SkinCarePlanModelImpl implements SkinCarePlanContract.SkinCarePlanModel{

    private User mRecordUser;
    private UserTag tag;

    @Override
    public void initUserInfo() {
        tag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(tag);
        // When no user is stored for the tag, mRecordUser keeps its previous value, which is null
        // on the first call.
        if(user!=null){
            mRecordUser = user.copy();
        }
    }

    @Override
    public String getUserId() {
        return tag.getUid();
    }

    @Override
    public void requestSkinCarePlan(Context context, String TAG, CommonCallback<Nursing> callback) {

        // Posts to Health2Skincare/nursing tagged with TAG. edition and type are always "2", and
        // skin_version is the current bound scale type converted to a string.
        OkHttpHelper.post(context)
                .host("Health2Skincare/nursing")
                .tag(TAG)
                .addParams("edition", "2")
                .addParams("type", "2")
                .addParams("skin_version",BoundDevice.getCurrSkinScaleType()+"")
                .build(callback);

    }

    @Override
    public int calSkinSegmentType(int type, Nursing.NursingSkinData nurseDate) {

        // Type 1 reads firming, 2 dry, 3 sensitivity and 4 pigment, and the same number tells
        // SkinFeedUtils which scale to apply. Any other type returns 0 without touching nurseDate,
        // which must be non-null for types 1-4.
        switch (type){
            case 1:
                return SkinFeedUtils.getInstance().getSkinSegmentType(1,nurseDate.getSkin_firming());
            case 2:
                return SkinFeedUtils.getInstance().getSkinSegmentType(2,nurseDate.getSkin_dry());
            case 3:
                return SkinFeedUtils.getInstance().getSkinSegmentType(3, nurseDate.getSkin_sensitivity());
            case 4:
                return SkinFeedUtils.getInstance().getSkinSegmentType(4, nurseDate.getSkin_pigment());
        }

        return 0;
    }

    @Override
    public int getSkinIconWithSegmentType(int skinType, int segmentType) {
        // skinType 1-4 picks an icon array from getImgs1, and segmentType indexes into it, so it
        // must lie within that array's length. For example, a segment from calSkinSegmentType(2,
        // data) picks from the array keyed 2. Other skin types give 0.
        switch (skinType) {
            case 1:

                return SkinFeedUtils.getInstance().getImgs1().get(1)[segmentType];

            case 2:

                return SkinFeedUtils.getInstance().getImgs1().get(2)[segmentType];
            case 3:

                return SkinFeedUtils.getInstance().getImgs1().get(3)[segmentType];

            case 4:

                return SkinFeedUtils.getInstance().getImgs1().get(4)[segmentType];

            default:
                return 0;

        }
    }
}
