/*
 * Loads one day's forehead temperature readings for the current user and exports the report view
 * as a JPEG. initConfigs caches the user's id, master, name, sex and age, and parseActivityIntent
 * stores the requested date; loadData sends both to the server. The reply's three sublists are
 * converted to HourTemperature lists and passed to the view with the cached profile.
 * generateBitmap renders a NestedScrollView's content to a bitmap, writes it to imgPath and asks
 * the media scanner to index it. initConfigs and parseActivityIntent must run before loadData,
 * because loadData reads the fields they set.
 */
package com.calladex.health.function.forehead.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.forehead.model.OneDayTemperatureListBean;
import com.calladex.health.function.forehead.model.PreviewTemperatureListContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.entity.HourTemperature;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreviewTemperatureListPresenter extends BaseModelPresenter<PreviewTemperatureListContract.View> implements View.OnClickListener {

    /**
     * The name is fixed once per presenter from epoch seconds, so every save from the same
     * instance overwrites one file; at 1234567 ms the file is APP_PATH_IMAGE + "1234save.jpg".
     */
    private final String imgPath = FileConfig.APP_PATH_IMAGE + System.currentTimeMillis() / 1000 + "save.jpg";
    /**
     * makeImage uses this for its toasts, so initConfigs must have run before a save.
     */
    private Context mContext;
    private String date;
    private String age;
    private String sex;
    private String uname;
    private UserTag mTag;
    private String uid;
    private String master;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vTitleBack:
                getView().clickBackButton();
                break;
            case R.id.preview_temperature_list_bottom:  //保存图片
                getView().clickBottomSaveButton();
                break;
            default:
                break;
        }
    }

    public void initConfigs(Context context) {
        mContext = context;
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);
        uid = user.getUid();
        master = user.getMaster();
        uname = user.getUname();
        // "0".equals is null-tolerant: only "0" maps to the woman string, and any other value,
        // null included, maps to man.
        boolean isGirl = "0".equals(user .getSex());
        sex = isGirl ? context.getResources().getString(R.string.woman) : context.getResources().getString(R.string.man);
        String birthday = user .getUser_birthday();
        age = DateUtils.INSTANCE.getAge(birthday);
    }

    public void parseActivityIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // With a null intent, date keeps its previous value, which is null on first use.
        date = intent.getStringExtra("date");
    }

    public void loadData(Context context) {
        OkHttpHelper.post(context)
                .host("Health2Forehead/sickLeave")
                .tag(TAG)
                .addParams("cdate", date)
                .addParams("uid", uid)
                .addParams("master", master)
                .addParams("type", String.valueOf(2))
                .build(new CommonCallback<OneDayTemperatureListBean>() {
                    @Override
                    public void onSuccess(OneDayTemperatureListBean response) {
                        // A null reply is dropped silently and the view is not updated.
                        if (response == null) {
                            return;
                        }
                        resolutionData(response);
                    }
                });
    }

    private void resolutionData(OneDayTemperatureListBean bean) {
        // Expects at least three sublists, read by position as morning, noon and afternoon; fewer
        // throws IndexOutOfBoundsException.
        List<List<OneDayTemperatureListBean.ListBean>> allLists = bean.getList();
        List<OneDayTemperatureListBean.ListBean> am = allLists.get(0);
        List<OneDayTemperatureListBean.ListBean> noon = allLists.get(1);
        List<OneDayTemperatureListBean.ListBean> pm = allLists.get(2);
        List<HourTemperature> am_list = getConversionList(am);
        List<HourTemperature> noon_list = getConversionList(noon);
        List<HourTemperature> pm_list = getConversionList(pm);
        getView().getLoadData(am_list, noon_list, pm_list, uname, sex, age, date);
    }

    private List<HourTemperature> getConversionList(List<OneDayTemperatureListBean.ListBean> list) {
        List<HourTemperature> temperatureList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            float centigrade = list.get(i).getCentigrade();
            float fahrenheit= list.get(i).getFahrenheit();
            int ctime = list.get(i).getCtime();
            // A centigrade value of exactly 0 marks "no reading" and the entry is skipped, even in
            // Fahrenheit mode; {centigrade 0, fahrenheit 32} adds nothing.
            if (0f != (centigrade)) {
                HourTemperature temperature = new HourTemperature();
                // 单位为1时使用摄氏度，否则使用华氏度
                if (BodyTemperatureConfig.Companion.getUnit() == 1) {
                    temperature.setTemperature(centigrade);
                } else {
                    temperature.setTemperature(fahrenheit);
                }
                // ctime is turned by DateUtils into the float used as the point's hour position.
                float timeFloat = DateUtils.INSTANCE.parseTimeToFloat(ctime);
                temperature.setHour(timeFloat);
                temperatureList.add(temperature);
            }
        }
        return temperatureList;
    }

    /***
     * 将fromView 转换成bitmap
     * @param scrollView
     */
    public void generateBitmap(NestedScrollView scrollView) {
        Bitmap bitmap = convertScrollViewToBitmap(scrollView);
        makeImage(bitmap);
    }

    private Bitmap convertScrollViewToBitmap(NestedScrollView sv) {
        // Height is summed over the children because the scroll view itself is only as tall as its
        // visible area, while the content can be taller.
        int height = 0;
        for (int i = 0; i < sv.getChildCount(); i++) {
            height += sv.getChildAt(i).getHeight();
            // A new RGB_565 bitmap has no alpha and starts black, so a white background keeps
            // transparent areas from coming out black.
            sv.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // createBitmap throws if width or height is zero, so this must run after the view has been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(sv.getWidth(), height, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        sv.draw(canvas);
        return bitmap;
    }

    private void makeImage(Bitmap bitmap) {
        try {
            // A missing directory raises FileNotFoundException here, which is caught below and
            // shows the failure toast.
            FileOutputStream out = new FileOutputStream(imgPath);
            // 图片质量压缩为50%
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
            // 保存之后图库改变，此为通知更改图库
            MediaScannerConnection.scanFile(getView().getContext(), new String[]{imgPath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    ToastUtil.show(mContext.getResources().getString(R.string.save_success));
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(mContext.getResources().getString(R.string.save_failed));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(mContext.getResources().getString(R.string.save_failed));
        }
    }


}
