/*
 * Backs a health detail screen whose data comes from one of two intent origins. A normal origin
 * supplies a record id to load from the server. An offline origin supplies a serialized detail
 * model directly. `onViewCreate` parses the intent, reads the temperature unit setting, then loads
 * by origin. Clicks are routed to view actions, and settings and share use the held model.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.function.fetal.model.NewHealthDetailContract;
import com.calladex.health.function.fetal.model.NewTemperatureDetailMod;
import com.calladex.health.function.fetal.view.NewHealthDetailActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;

import java.util.List;

public class NewHealthDetailPresenter extends BaseModelPresenter<NewHealthDetailContract.View> implements View.OnClickListener {

    /**
     * Origin codes read from the intent; a missing origin extra defaults to normal.
     */
    public static final int INTENT_ORIGIN_NORMAL = 1;
    public static final int INTENT_ORIGIN_OFFLINE = 2;
    private String tid;

    private boolean temperatureIsC = true;
    private int intentType;

    /**
     * Held model; set only by the offline origin here, and settings clicks do nothing while it is
     * null.
     */
    private List<NewTemperatureDetailMod.WikiArticle> wikis;
    private NewTemperatureDetailMod mod;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                if (mod == null) {
                    break;
                }
                // An empty `ctime` is passed as 0; a non-empty non-numeric value makes `parseLong`
                // throw.
                getView().onSettingClick(intentType == INTENT_ORIGIN_OFFLINE, mod.getTid(), Long.parseLong(TextUtils.isEmpty(mod.getCtime()) ? "0" : mod.getCtime()));
                break;
            case R.id.bind_close:
                getView().finishActivity();
                break;
            case R.id.ll_share:
                getView().onShareTemperatureClick(mod);
                break;
            case R.id.bind_ok:
                getView().setTipContainerVisible(View.GONE);
                break;
            case R.id.tv_circle_panel_label:
                getView().showCirclePanelLabelTipsDialog();
                break;
            case R.id.welcome_beautiful_tip_exit:
                getView().showTipNoticeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: `loadData` uses the `intentType` that `parseIntent` sets.
     */
    public void onViewCreate(Intent intent) {
        parseIntent(intent);
        initConfigParams();
        loadData(intentType);
    }

    /**
     * A null intent only shows a toast, leaving the origin at its default of 0, which matches
     * neither case, so nothing loads.
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            getView().showNoticeToast(R.string.toast_new_health_detail_tid_is_empty);
            return;
        }
        intentType = intent.getIntExtra(NewHealthDetailActivity.INTENT_ORIGIN_KEY, INTENT_ORIGIN_NORMAL);
        switch (intentType) {
            case INTENT_ORIGIN_NORMAL:
                tid = intent.getStringExtra(NewHealthDetailActivity.INTENT_TID_KEY);
                break;
            case INTENT_ORIGIN_OFFLINE:
                mod = (NewTemperatureDetailMod) intent.getSerializableExtra(NewHealthDetailActivity.INTENT_TEMPERATURE_ENTITY_KEY);
                break;
            default:
                break;
        }
    }

    private void initConfigParams() {
        temperatureIsC = TemperatureUnitConfig.isC();
    }


    /**
     * Only the normal origin triggers a server load; offline data already arrived in the intent.
     */
    public void loadData(int intentType) {
        switch (intentType) {
            case INTENT_ORIGIN_NORMAL:
                loadDataFromServer();
                break;
            case INTENT_ORIGIN_OFFLINE:
                break;
            default:
                break;
        }
    }


    public void loadDataFromServer() {
        // Without an id there is nothing to request, so it returns early.
        if (TextUtils.isEmpty(tid)) {
            return;
        }
    }


}
