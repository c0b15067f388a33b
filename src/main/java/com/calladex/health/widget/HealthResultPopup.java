/*
 * Builds a centered dialog that shows one measurement record as a shareable card and posts a
 * picture of it to a social target. The constructor picks a body-fat card or a weight card and
 * fills it through setAvatar and then setBodyFatView or setWeightView; the caller then calls show.
 * A tap on a share button goes through ViewHolder.onClick and clickShare to the share override.
 * That override renders the card to a bitmap, writes it to imgPath with makeImage, hands the file
 * to ShareUtils and closes the dialog half a second later.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.TipsManager;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.ShareUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.lib.utils.share.SHARE_MEDIA;

import java.io.FileOutputStream;
import java.util.List;

public class HealthResultPopup {
    private ViewHolder mHolder;
    /**
     * The file the rendered card is written to and shared from; each share overwrites it.
     */
    private String imgPath = FileConfig.APP_PATH_IMAGE + "share.png";

    private Activity context;
    private Dialog mShareDialog;

    /**
     * Set by the first share and never cleared in this class, so one dialog instance shares at
     * most once.
     */
    private boolean isSharing = false;
    /**
     * Limits the BMI or Z marker setup in setWeightView to a single run.
     */
    private boolean alreadySet = false;

    /**
     * Factory method; the dialog is built here but not shown until show is called.
     */
    public static HealthResultPopup create(Activity activity, Data data) {
        return new HealthResultPopup(activity, data);
    }

    private HealthResultPopup(Activity activity, Data data) {
        context = activity;

        int shareType = 0;
        int layout;

        User user = UserConfig.getUser(data.getUserTag());
        if (user == null) user = UserConfig.getDefault();
        boolean isChildData = UserConfig.isChild(user, data.getCtime());
        // The body-fat card is used only for an adult record that is a BodyFat with a non-zero fat
        // value. For example, a BodyFat record with fat 0.0, or any record of a child, gets the
        // weight card.
        if (!isChildData && data instanceof BodyFat && 0.0 != ((BodyFat) data.perform()).getFat()) {
            shareType = 0;
            layout = R.layout.layout_body_fat_share_result;
        } else {
            shareType = 1;
            layout = R.layout.layout_weight_share_result;
        }

        mHolder = new ViewHolder(activity, layout) {
            @Override
            void share(View view, int type) {
                // The guard comes first, so a second tap while the first share is pending does
                // nothing.
                if (isSharing) return;
                isSharing = true;
                // The image file is written before ShareUtils reads it; if the write fails,
                // makeImage only prints the error and the share still goes ahead.
                makeImage(convertViewToBitmap(view));
                SHARE_MEDIA mShareType = null;
                // Types 0 to 4 come from ViewHolder.onClick and match the friend-circle, chat,
                // Weibo, QQ and Qzone buttons in that order.
                switch (type) {
                    case 0:
                        mShareType = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case 1:
                        mShareType = SHARE_MEDIA.WEIXIN;
                        break;
                    case 2:
                        mShareType = SHARE_MEDIA.SINA;
                        break;
                    case 3:
                        mShareType = SHARE_MEDIA.QQ;
                        break;
                    case 4:
                        mShareType = SHARE_MEDIA.QZONE;
                        break;
                    case 5:
                        ToastUtil.show("图片已经保存在：" + imgPath);
                        break;
                }
                ShareUtils.Companion.share(context, imgPath, mShareType);
                // The dialog closes 500 ms after the share call, through a Handler on the current
                // thread's looper.
                new Handler().postDelayed(() -> HealthResultPopup.this.dismiss(), 500);
            }
        };

        mShareDialog = new Dialog(activity, R.style.pop_dialog);
        mShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShareDialog.setContentView(mHolder.view);
        // A touch outside the card closes the dialog, in addition to the close button.
        mShareDialog.setCanceledOnTouchOutside(true);

        Window win = mShareDialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
            win.setWindowAnimations(R.style.popup_anim_draw);
        }
        setAvatar(data);
        // shareType 0 is chosen only when data is a BodyFat, and the cast in the else branch
        // relies on that.
        if (shareType != 0) {
            setWeightView(mHolder.view, data, isChildData);
        } else {
            setBodyFatView(mHolder.view, (BodyFat) data.perform());
        }

    }


    private void dismiss() {
        if (mShareDialog.isShowing())
            mShareDialog.dismiss();
    }

    public void show() {
        if (!mShareDialog.isShowing())
            mShareDialog.show();
    }

    /**
     * Renders the view through its drawing cache and returns a new Bitmap built from that cache;
     * the view must already be laid out for the cache to hold its image.
     */
    private Bitmap convertViewToBitmap(View view) {
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return Bitmap.createBitmap(bitmap);
    }

    /**
     * Fills the weight card: the unit texts, a seven-day trend, the BMI or child Z marker, the
     * change from the previous record, and the current weight in the selected unit.
     */
    private void setWeightView(View view, Data data, boolean isChildData) {
        WeightChangeView mVarietyTrendView = (WeightChangeView) view.findViewById(R.id.weight_change_view);
        WeightDataMarkView mDataMarkView = (WeightDataMarkView) view.findViewById(R.id.weight_mark_view);
        TextView tv_bmi = (TextView) view.findViewById(R.id.tv_bmi);
        TextView tv_compare = (TextView) view.findViewById(R.id.tv_compare);


        //设置标记文案
        String unit = UnitConfig.getUnitStr();
        String markText = String.format(StringUtil.getById(R.string.unit_and_weight), unit);
        ((TextView) view.findViewById(R.id.tv_text_hint)).setText(markText);
        //设置对比文案
        String compareText = String.format(StringUtil.getById(R.string.compare_last), unit);
        ((TextView) view.findViewById(R.id.tv_compare_text)).setText(compareText);
        UserTag userTag = data.getUserTag();

        long startTime = data.getCtime();

        // The third argument is the device type: 0 for a Weight, 1 for any other record, for
        // example a BodyFat.
        mVarietyTrendView.setList(DataConfig.getSevenDayDataList(userTag, startTime, data instanceof Weight ? 0 : 1));

        // The marker is placed in a global layout callback so that the mark view is measured
        // first. The callback is never removed and fires on every layout pass, so alreadySet
        // limits the work to the first pass. Nothing is set when the record has no user tag.
        mDataMarkView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (userTag != null && !alreadySet) {
                // Child records show a Z value instead of BMI.
                if (isChildData) {
                    Double z = TipsManager.getZ(data);
                    mDataMarkView.setZ(Float.parseFloat(z.toString()));
                    tv_bmi.setText(context.getString(R.string.z) + z.toString());
                } else {
                    // BMI is rounded to one decimal before it is marked and printed, e.g. 22.46
                    // becomes 22.5.
                    double bmi = ZData.round(data.getBmi(), 1);
                    mDataMarkView.setBMI((float) bmi);
                    tv_bmi.setText(String.format(context.getString(R.string.bmi_value), String.valueOf(bmi)));
                }
                alreadySet = true;
            }
        });

        // Compares with the same user's previous record before this timestamp; when there is none,
        // tv_compare keeps its layout text.
        Data last = DataConfig.getPreviousByTimeStamp(userTag, startTime);
        if (last != null) {
            // The difference is taken in kilograms, and its absolute value is converted for
            // display with the sign added by hand. For example, 70.4 kg now against 71.0 kg before
            // gives -0.6, shown as "- " plus the converted 0.6. A zero difference counts as a gain
            // and shows "+ ".
            double weight = data.getWeightPkg().kg - last.getWeightPkg().kg;
            String weightStr = UnitConfig.getStr(Math.abs(weight));
            if (weight >= 0) {
                tv_compare.setText("+ " + weightStr);
            } else {
                tv_compare.setText("- " + weightStr);
            }
        }
        // The current weight is converted from kilograms by UnitConfig.getCurrentValue before
        // display.
        double weight = UnitConfig.getCurrentValue(data.getWeightPkg().kg);
        mHolder.weightTv.setText(String.valueOf(weight));
        view.findViewById(R.id.close_iv).setOnClickListener(view1 -> dismiss());
    }

    /**
     * Chooses between a photo avatar and a letter avatar; when no user matches the tag, the
     * layout's default avatar views stay as they are.
     */
    private void setAvatar(Data data) {
        User user = UserConfig.getUser(data.getUserTag());
        if (user == null) return;
        String avatarEnd = user.getAvatar();
        // With no photo, the letter avatar uses avatar_bg, or a random value from 0 to 3 when that
        // is blank too. In that case avatar_bg must hold an integer, or parseInt throws, and the
        // user name must not be empty, or substring throws.
        if (StringUtil.isBlank(avatarEnd)) {
            avatarEnd = user.getAvatar_bg();
            if (StringUtil.isBlank(avatarEnd)) {
                int nextInt = (int) (Math.random() * 4);
                avatarEnd = nextInt % 4 + "";
            }
            String avatar = user.getUname().substring(0, 1);
            // The holder only tests the second argument against -1; any other value selects the
            // letter avatar.
            mHolder.setAvatar(avatar, Integer.parseInt(avatarEnd));
        } else {
            mHolder.setAvatar(avatarEnd, -1);
        }
    }


    /**
     * Fills the body-fat card from BodyFatUtils.checkBodyFat: it highlights each abnormal item and
     * counts them to pick a status icon and message.
     */
    private void setBodyFatView(View view, BodyFat bodyFat) {
        ImageView statusIv = (ImageView) view.findViewById(R.id.status_iv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);

        String unit = UnitConfig.getUnitStr();
        ((TextView) view.findViewById(R.id.unit_tv)).setText(unit);
        ((TextView) view.findViewById(R.id.muscle_unit_tv)).setText(unit);
        ((TextView) view.findViewById(R.id.bone_unit_tv)).setText(unit);

        List<CheckResult> results = BodyFatUtils.checkBodyFat(bodyFat);

        // With no check results, or later with no user, the method returns before the status and
        // the close button are set up.
        if (ListUtil.isEmpty(results)) return;

        int count = 0;
        for (CheckResult bean : results) {
            if (!bean.normal) {
                ++count;
            }
            setBodyFatItem(bean, view);
        }

        User user = UserConfig.getUser(bodyFat.getUserTag());
        if (user == null) return;

        // The status comes from the abnormal count: 0 gives the normal icon, exactly 8 the third
        // warning icon, 1 to 4 the first warning icon, and any other count the second. For
        // example, 3 abnormal items show the first warning icon and a message with the count 3.
        switch (count) {
            case 0:
                statusIv.setImageResource(R.drawable.share_body_fat_normal);
                contentTv.setText(R.string.share_desc_weight_abnormal1);
                break;
            case 8:
                statusIv.setImageResource(R.drawable.share_body_fat_warning3);
                contentTv.setText(R.string.share_desc_weight_abnormal2);
                break;
            default:
                if (count <= 4) {
                    statusIv.setImageResource(R.drawable.share_body_fat_warning);
                } else {
                    statusIv.setImageResource(R.drawable.share_body_fat_warning2);
                }
                contentTv.setText(count + "个异常指标, 请注意身体");
                break;
        }

        view.findViewById(R.id.close_iv).setOnClickListener(view1 -> dismiss());
    }

    /**
     * Maps a check result type (0 weight, 1 fat, 2 water, 3 visceral, 4 muscle, 5 bone, 6 BMR, 7
     * BMI) to its value and unit TextViews. Types 3 and 7 have no unit label, and unknown types
     * leave both ids at -1, so nothing changes. Values of known types are written, but only
     * abnormal ones are recolored, so normal items keep the layout's color.
     */
    private void setBodyFatItem(CheckResult bean, View view) {
        int resId = -1;
        int unitId = -1;
        switch (bean.type) {
            case 0:
                resId = R.id.weight_tv;
                unitId = R.id.unit_tv;
                break;

            case 1:
                resId = R.id.fat_tv;
                unitId = R.id.fat_unit_tv;
                break;

            case 2:
                resId = R.id.water_tv;
                unitId = R.id.water_unit_tv;
                break;

            case 3:
                resId = R.id.visceral_tv;
                break;

            case 4:
                resId = R.id.muscle_tv;
                unitId = R.id.muscle_unit_tv;
                break;

            case 5:
                resId = R.id.bone_tv;
                unitId = R.id.bone_unit_tv;
                break;

            case 6:
                resId = R.id.bmr_tv;
                unitId = R.id.bmr_unit_tv;
                break;

            case 7:
                resId = R.id.bmi_tv;
                break;
        }
        if (-1 != resId) {
            TextView highLightTv = (TextView) view.findViewById(resId);
            highLightTv.setText(bean.data);
            if (!bean.normal) {
                highLightTv.setTextColor(Color.parseColor("#f5495c"));
            }
        }
        if (-1 != unitId) {
            TextView highLightTv = (TextView) view.findViewById(unitId);
            if (!bean.normal) {
                highLightTv.setTextColor(Color.parseColor("#f5495c"));
            }
        }

    }


    /**
     * Holds the inflated card and looks up its views; subclasses supply share, which receives the
     * content view to render and a target index.
     */
    private static abstract class ViewHolder implements View.OnClickListener {
        Activity context;
        View view;
        View content;
        ImageView avatarSdv;
        TextView avatarTv;
        TextView weightTv;
        View shareLayout;
        View shareFriend;
        View shareWechat;
        View shareWeibo;
        View shareQQ;
        View shareQzone;
        View comperInfo;
        ImageView bg;

        private ViewHolder(Activity activity, int layoutId) {
            this.context = activity;
            view = View.inflate(activity, layoutId, null);
            content = view.findViewById(R.id.ll_content_view);
            avatarSdv = (ImageView) view.findViewById(R.id.avatar_sdv);
            avatarTv = (TextView) view.findViewById(R.id.avatar_tv);
            weightTv = (TextView) view.findViewById(R.id.weight_tv);
            shareLayout = view.findViewById(R.id.ll_weight_plan_res_share_layout);
            shareFriend = view.findViewById(R.id.ll_weight_plan_res_share_friendcircle);
            shareWechat = view.findViewById(R.id.ll_weight_plan_res_share_wechat);
            shareWeibo = view.findViewById(R.id.ll_weight_plan_res_share_weibo);
            shareQQ = view.findViewById(R.id.ll_weight_plan_res_share_qq);
            shareQzone = view.findViewById(R.id.ll_weight_plan_res_share_qzone);
            comperInfo = view.findViewById(R.id.info_ll);
            bg = (ImageView) view.findViewById(R.id.bg);
            // The card background is loaded from a fixed drawable for every record.
            ImageEngine.INSTANCE.load(activity, R.drawable.index_default_bg, bg);
            setListener();
        }

        abstract void share(View view, int type);

        /**
         * Each of the five share buttons is routed to onClick on this holder.
         */
        private void setListener() {
            shareFriend.setOnClickListener(this);
            shareWechat.setOnClickListener(this);
            shareWeibo.setOnClickListener(this);
            shareQQ.setOnClickListener(this);
            shareQzone.setOnClickListener(this);
        }

        private void setAvatar(String avatarEnd, int resId) {
            if (resId == -1) {
                avatarSdv.setVisibility(View.VISIBLE);
                avatarTv.setVisibility(View.GONE);
                Uri uri = Uri.parse(avatarEnd);
                ImageEngine.INSTANCE.loadAvatar(context, uri, avatarSdv);
            } else {
                avatarSdv.setVisibility(View.GONE);
                avatarTv.setVisibility(View.VISIBLE);
                avatarTv.setText(avatarEnd);
                AvatarBgUtil.SetCurrentBg(avatarTv);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_weight_plan_res_share_friendcircle:
                    clickShare(0);
                    break;
                case R.id.ll_weight_plan_res_share_wechat:
                    clickShare(1);
                    break;
                case R.id.ll_weight_plan_res_share_weibo:
                    clickShare(2);
                    break;
                case R.id.ll_weight_plan_res_share_qq:
                    clickShare(3);
                    break;
                case R.id.ll_weight_plan_res_share_qzone:
                    clickShare(4);
                    break;
            }
        }

        /**
         * Sharing requires a login. Before rendering, the share buttons are hidden and the info
         * block is shown, so the captured image carries the info but not the buttons. INVISIBLE
         * keeps the buttons' space, so the layout size does not change.
         */
        void clickShare(int type) {
            if (!TokenConfig.hasLogin()) {
                ToastUtil.show(R.string.login_to_share);
                return;
            }
            shareLayout.setVisibility(View.INVISIBLE);
            comperInfo.setVisibility(View.VISIBLE);
            share(content, type);
        }
    }

    /**
     * Writes the bitmap as a PNG, where the quality value 100 has no effect because PNG is
     * lossless. Any exception, such as a missing image directory, is printed and the method
     * returns normally.
     */
    private void makeImage(Bitmap mBitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(imgPath);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
