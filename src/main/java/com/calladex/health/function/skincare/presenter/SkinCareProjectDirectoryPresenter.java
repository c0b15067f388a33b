/*
 * Loads the list of skin-care project entries for a given type and source from the server. Only a
 * non-empty result is handed to the view. User actions are routed back out through the view: item
 * clicks from the directory adapter are dispatched by the item's numeric type to one of several
 * view navigation methods, and clicks on the back control finish the screen.
 */
package com.calladex.health.function.skincare.presenter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.adapter.SkinCareProjectDirectoryAdapter;
import com.calladex.health.function.skincare.model.SkinCareProjectDirectoryContract;
import com.calladex.health.function.skincare.model.SkinModelItem;
import com.calladex.health.function.skincare.model.SkinProjectDirectoryBean;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ListUtil;

/**
 * 项目展示界面的 Presenter.
 */
public class SkinCareProjectDirectoryPresenter extends BaseModelPresenter<SkinCareProjectDirectoryContract.View> implements SkinCareProjectDirectoryAdapter.OnClickListener, View.OnClickListener {

    /**
     * 获取当前项目的展示.
     *
     * @param ctx       {@link Context}
     * @param type      类型
     * @param source    来源
     */
    public void loadSkinCareListDataFromNet(Context ctx, int type, int source) {
        // Alongside type and source, the request sends the bound device's current skin scale type
        // as skin_version, each as a decimal string.
        PostBuilder builder = OkHttpHelper.post(ctx).host("Health2Skincare/typeList")
                .tag(TAG)
                .addParams("type", String.valueOf(type))
                .addParams("source", String.valueOf(source))
                .addParams("skin_version",""+ BoundDevice.getCurrSkinScaleType()) ;
        // The callback is built with the view's context, not the ctx parameter.
        builder.build(new CommonCallback<SkinProjectDirectoryBean>(getView().getContext()) {
            @Override
            public void onSuccess(SkinProjectDirectoryBean beanPost) {
                // A null body or an empty data list returns early, so the view keeps whatever it
                // already shows.
                if (beanPost == null) {
                    return;
                }

                if (ListUtil.isEmpty(beanPost.getData())) {
                    return;
                }

                getView().setAdapter(beanPost.getData());
            }
        });
    }

    /**
     * 返回按钮的点击处理.
     *
     * @param v {@link View}
     */
    @Override
    public void onClick(View v) {
        // Only the back control is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.project_directory_back:
                getView().finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * item 的行为封装.
     *
     * @param skinModelItem 当前点击 item {@link SkinModelItem }
     * @param ctx           {@link Context}
     */
    @Override
    public void onItemClick(SkinModelItem skinModelItem, Context ctx) {
        // The type string is parsed as an int, so a non-numeric value throws NumberFormatException
        // before any navigation. Types 1 and 3 open the same morning screen and 4 to 7 the same
        // preinstalled-model screen, each passing its own number; 2 and 9 both open the plan
        // screen; 8 opens custom nursing without the item; any other value does nothing.
        int type = Integer.parseInt(skinModelItem.getType());
        switch (type){
            case 1://早安护肤
                getView().startMorningNursingActivity(skinModelItem , 1);
                break;
            case 2://护肤计划
                getView().startSkinCarePlanActivity(skinModelItem);
                break;
            case 3://早安护肤
                getView().startMorningNursingActivity(skinModelItem , 3);
                break;
            case 4:
                getView().startPreinstallCareModelActivity(skinModelItem , 4);
                break;
            case 5:
                getView().startPreinstallCareModelActivity(skinModelItem , 5);
                break;
            case 6:
                getView().startPreinstallCareModelActivity(skinModelItem , 6);
                break;
            case 7:
                getView().startPreinstallCareModelActivity(skinModelItem , 7);
                break;
            case 8://自定义护肤
                getView().startToCustomNursingModelActivity();
                break;
            case 9://护肤计划
                getView().startSkinCarePlanActivity(skinModelItem);
                break;

        }
    }

}
