/*
 * Feeds a paged fetal-movement chart. parseActivity reads an optional "date" extra, whose presence
 * marks an arrival from the AI page, and creates the shared list; startLoadData asks the view to
 * start loading from that date or from now, and startLoadDataOnline fetches one page by ctime. The
 * first response after startLoadData replaces the list and binds it whole; later pages are
 * reversed and added at the front or back by scroll direction, and only the new page goes to the
 * view.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.fetal.model.FetalMovementChartContract;
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FetalMovementChartPresenter extends BaseModelPresenter<FetalMovementChartContract.View> implements View.OnClickListener {
    /**
     * True until the first page after startLoadData arrives; decides whether a response replaces
     * or extends lists.
     */
    private boolean isFirstLoad;
    private boolean isFormAI;//是否从AI页转过来
    private String datePosition;
    private List<HealthChartDataMod2> lists;

    public FetalMovementChartPresenter() {
        isFirstLoad = true;
        isFormAI = false;
    }

    /**
     * Must run before any response arrives, since it creates lists; any earlier contents are
     * dropped.
     */
    public void parseActivity(Intent intent) {
        if (intent != null) {
            datePosition = intent.getStringExtra("date");
            isFormAI = !TextUtils.isEmpty(datePosition);
        }
        lists = new ArrayList<>();
    }

    /**
     * Re-arms the first-load flag so the next response replaces the list. The start is the date
     * extra when opened from the AI page, otherwise current Unix seconds; isFormAI is cleared
     * after its first page, so a later call starts from now. Offline only a toast is shown.
     */
    public  void startLoadData(){
        if(NetworkUtils.checkNetwork(getView().getContext())) {
            isFirstLoad = true;
            if (isFormAI) {
                getView().startLoadData(datePosition, true);
            } else {
                getView().startLoadData(String.valueOf(System.currentTimeMillis() / 1000), true);
            }
        }else{
            ToastUtil.show(R.string.please_check_network);
        }
    }

    public void startLoadDataOnline(String ctime,final boolean isMoveLeft) {
        if (!NetworkUtils.checkNetwork(getView().getContext())) {
        	ToastUtil.show(R.string.please_check_network);
            return;
        }
        // Without a login nothing is requested and no message is shown.
        if (!TokenConfig.hasLogin()) {
            return;
        }
        OkHttpHelper.post(getView().getContext())
                .singleRequest(true)
                .host("Health2Fetalmove/getDataByDate")
                .tag(TAG)
                .addParams("ctime", ctime)
                .build(new CommonCallback<List<HealthChartDataMod2>>() {

                    @Override
                    public void onSuccess(List<HealthChartDataMod2> listD) {
                        //先生成list，然后在把数据传递进去
                        if (isFirstLoad) {
                            lists.clear();
                            lists.addAll(listD);
                            // Each page is reversed before use: a response [a, b, c] becomes [c,
                            // b, a].
                            Collections.reverse(lists);
                            // From the AI page the view gets the list plus the requested date to
                            // position on; both flags are then cleared so later calls add pages.
                            if (isFormAI) {
                                getView().bindHandlerPosition(lists, datePosition);
                            } else {
                                getView().bindHandler(lists,isFirstLoad,true);
                            }
                            isFirstLoad = false;
                            isFormAI = false;
                        } else {
                            Collections.reverse(listD);
                            // Moving left puts the reversed page in front: existing [d, e] plus
                            // page [a, b, c] gives [c, b, a, d, e]; otherwise it is appended.
                            if (isMoveLeft) {
                                lists.addAll(0, listD);
                            } else {
                                lists.addAll(listD);
                            }
                            getView().bindHandler(listD, isFirstLoad,isMoveLeft);
                        }
                    }
                });
    }

    /**
     * Returns the live list, not a copy, so pages merged later show up in it.
     */
    public List<HealthChartDataMod2> getLists() {
        return lists;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                getView().clickIvMore();
                break;
            case R.id.iv_back:
                getView().finish();
                break;
            case R.id.iv_list:
                getView().clickIvList(view);
                break;
        }
    }

}
