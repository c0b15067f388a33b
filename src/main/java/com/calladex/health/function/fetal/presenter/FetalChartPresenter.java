/*
 * Drives a time-paged fetal curve chart from server data. Call parseActivity before anything else:
 * it reads an optional "date" extra and allocates the shared list. startLoadData makes the view
 * begin at that date, or at the current epoch second. startLoadDataOnline posts a time and folds
 * the reply into the list. isFirstLoad and isFormAI keep state across these calls and responses.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.fetal.model.FetalChartContract;
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FetalChartPresenter extends BaseModelPresenter<FetalChartContract.View> implements View.OnClickListener {

    /**
     * Accumulated chart points in display order; null before parseActivity.
     */
    private List<HealthChartDataMod2> lists;
    /**
     * Set only when a non-empty date arrived with the intent; reset after the first successful
     * response.
     */
    private boolean isFormAI = false;
    private String datePosition;
    /**
     * Decides whether a response replaces or extends the list; startLoadData sets it again.
     */
    private boolean isFirstLoad = true;
    public FetalChartPresenter() {
    }

    public void parseActivity(Intent intent) {
        if(intent!=null){
            datePosition = intent.getStringExtra("date");
            // A missing or empty date keeps this false, so the first load uses the current time.
            isFormAI = TextUtils.isEmpty(datePosition)?false:true;
        }
        lists = new ArrayList<>();
    }

    public void startLoadData() {
        if(NetworkUtils.checkNetwork(getView().getContext())){
            isFirstLoad = true;
            if(isFormAI){
                getView().startLoadData(datePosition,true);
            }else{
                // Integer division drops the milliseconds, e.g. 1700000000999 becomes
                // "1700000000".
                getView().startLoadData(String.valueOf(System.currentTimeMillis()/1000),true);
            }
        }else{
            ToastUtil.show(R.string.please_check_network);
        }
    }

    /**
     * Loads curve data for the given time in seconds; moving left prepends the result.
     */
    public void startLoadDataOnline(String date, final boolean isMoveLeft){
        if(!NetworkUtils.checkNetwork(getView().getContext())){
            ToastUtil.show(R.string.please_check_network);
            return;
        }
        // A logged-out user gets no request and no message.
        if(!TokenConfig.hasLogin()){
            return;
        }
        OkHttpHelper.post(getView().getContext()).singleRequest(true).host("Health2Fetal/getCurveData")
                .tag(TAG)
                .addParams("ctime",date)
                .build(new CommonCallback<List<HealthChartDataMod2>>() {
                    @Override
                    public void onSuccess(List<HealthChartDataMod2> list) {
                        if(isFirstLoad){
                            // The first reply replaces the list and is then reversed, e.g. [a,b,c]
                            // becomes [c,b,a].
                            lists.clear();
                            lists.addAll(list);
                            Collections.reverse(lists);
                            if(isFormAI){
                                // When opened with a date, the view gets the full list together
                                // with that date.
                                getView().bindHandlerPosition(lists,datePosition);
                            }else{
                                getView().bindHandler(lists,isFirstLoad,true);
                            }
                            isFirstLoad = false;
                            isFormAI = false;
                        }else{
                            // A later page is reversed on the received list itself before merging.
                            Collections.reverse(list);
                            if(isMoveLeft){
                                // With isMoveLeft the page is inserted at index 0, e.g. [x,y]
                                // becomes [y,x] ahead of [c,b,a].
                                lists.addAll(0,list);
                            }else{
                                lists.addAll(list);
                            }
                            // The view receives only this page and isFirstLoad, which is false at
                            // this point.
                            getView().bindHandler(list,isFirstLoad,isMoveLeft);
                        }
                    }
                });

    }

    public List<HealthChartDataMod2> getLists(){
        return lists;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getView().finish();
                break;
            case R.id.iv_more:
                getView().clickIvMore();
                break;
            case R.id.tv_complete:
                // The tapped view is handed over, not just its id.
                getView().clickIvList(v);
                break;
        }
    }

}
