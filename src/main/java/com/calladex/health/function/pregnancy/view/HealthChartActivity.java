/*
 * Abstract base for chart screens that use NiceTemperaturePresenter, handling the toolbar back
 * button, the system back key and a result from a detail screen. delete_id is the state these
 * methods share. onActivityResult sets it from a detail screen's result, and onSaveInstanceState
 * and onCreate keep it across recreation. goBack sends it back to the caller when this screen was
 * opened with isFromDetail. Otherwise, back in landscape first switches to portrait, and only a
 * back press in portrait closes the screen.
 */
package com.calladex.health.function.pregnancy.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.pregnancy.adapter.ChartDetailsAdapter;
import com.calladex.health.function.pregnancy.interfaces.NiceTemperatureView;
import com.calladex.health.function.pregnancy.presenter.NiceTemperaturePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;

public abstract class HealthChartActivity extends BaseViewActivity<NiceTemperaturePresenter, NiceTemperatureView, BaseContract.BaseModel>
        implements View.OnClickListener ,NiceTemperatureView{


    public static final int META_MSG_REFRESH = 0;
    public static final int META_MSG_LOADDATA = 1;
    public static final int META_MSG_INITDATE = 2;
    private boolean isFromDetail = false;
    protected static final String TAG = "MetaAbstractActivity";
    /**
     * Id reported by a detail screen under HEALTH_DATA_DETELE_ID. It stays null until a result
     * arrives or saved state supplies one.
     */
    protected String delete_id;

    public ChartDetailsAdapter adapter;
    public ListView listview;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarLeftBtn:
                goBack();
                break;

            default:
                break;
        }
    }

    public ListView getListView() {
        return listview == null ? null : listview;
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        // Restores the id saved by onSaveInstanceState, so a pending id is not lost when the
        // activity is recreated.
        if (savedInstanceState != null)
        {
            delete_id = savedInstanceState.getString("delete_id");
            Log.i("del_id","del_id"+delete_id);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty or null id is not saved, so a restored delete_id is then null.
        if (!TextUtils.isEmpty(delete_id))
        {
            outState.putString("delete_id",delete_id);
        }

    }







    @Override
    public void onBackPressed() {

        goBack();
    }


    private void goBack() {

        // When opened with isFromDetail, the stored id (possibly null) is returned with RESULT_OK
        // to the screen that started this one.
        if (isFromDetail) {
            Intent intent = new Intent();
            intent.putExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID, delete_id);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            // In landscape the first back press only rotates to portrait; a second press in
            // portrait finishes the activity.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the id only from a result for HEALTH_DATA_REQUEST_CODE that is RESULT_OK and
        // carries data. Any other result leaves the current delete_id unchanged.
        if (requestCode == HealthDataConstant.HEALTH_DATA_REQUEST_CODE){
            if (resultCode == RESULT_OK){
                if (data != null){
                    delete_id = data.getStringExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID);
                    Log.i("del_id","HealthChartActivity"+delete_id);
                }
            }
        }
    }
}
