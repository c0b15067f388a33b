/*
 * Declares the home temperature list's view and model as nested interfaces, which are implicitly
 * public and static. Each model call reports through a CommonCallback. The view exposes setters,
 * dialog and navigation starts, and its RecyclerView. Inside this file, View names the nested
 * interface, not android.view.View.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.function.forehead.adapter.ForeheadItemHomeAdapter;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public interface ForeheadMainContract {

    /**
     * 视图
     * */
     interface View extends BaseView {

         /**
          * measure is typed Object, so an implementor must cast it to whatever type the caller
          * passes.
          */
         void startForeHeadResultDetailActivity(String global_id, Object measure);

         void setAdapter(ForeheadItemHomeAdapter foreHeadAdapater);
         void setUserInfoToView(SimpleInfo mSimilInfo);
         void displayDataToPanelView(ForeHeadPanelEntity infoEntity);
         void setStatusView(float scale);
         void onDateBarScroll(float offset,String dateStr);
         void requestPermissionDialog();
         void checkPermission();
         void showOpenBluetoothDialog();
         void dismissOpenBluetoothDialog();
         void showOpenLocationDialog();
         void startInputActivity();
         void startTemperatureSettingActivity();
         void startTemperatureChartActivity();
         void setTipsView(int visibility, int count);
         void setTopBar(boolean isSelected);
         void setConnectTipsView(int visibility);
         void showEarMeasureTips(boolean show);
         void startForeHeadSyncActivity();

         void setAddBtn(Animation rotateAnimation, int visibility);

         void finishActivity();

         void startChoseUserActivity();

         void hideTitleRightView();

         /**
          * Gives callers the view's list widget directly, alongside setAdapter, which hands it a
          * ForeheadItemHomeAdapter.
          */
         RecyclerView getRecyclerView();

         void showDeleteDialog(DialogCallBack callback);
         void clearPic();

         /**
          * Takes a DialogCallBack in the same form as showDeleteDialog above and as
          * showCleanDataOrNextDialog in ForeHeadSyncMeasureContract.
          */
         void showCleanDataOrNextDialog(DialogCallBack dialogCallBack);
     }

    /**
     * model
     * */
     interface  Model{

         /**
          * 获取首页体温列表数据
          *
          * @param context
          * @param uid
          */
         void loadForeheadDataList(Context context, String uid,String goalUid,String distributeType,String page,CommonCallback<ForeHeadHomeEntity> foreHeadBackCallback);

         /**
          * 清除未分配的数据
          *
          * @param context
          * @param uid
          * @param foreHeadDataCallback
          */
         void cleanNotDistributeData(Context context, String uid, CommonCallback<String> foreHeadDataCallback);


         /**
          * 加载同步列表数据
          *
          * @param context
          * @param uid
          */
         void loadForeHeadSyncMeasureData(Context context, String uid, CommonCallback<List<ForeHeadSyncMeasureBean>> foreHeadBackCallback);


         /**
          * 上传体温测量数据
          * @param context
          * @param uid
          * @param inputUid
          * @param type
          * @param measureList
          * @param parserBack
          */
         void uploadForeHeadHistoryList(Context context, String uid,String inputUid, String type,List<ForeHeadMeasure> measureList, CommonCallback<ForeHeadUploadRes> parserBack);

         /**
          * Takes uid and an id and reports a NormalBean; the upload and sync calls above share
          * their exact signatures with MeasureForeHeadContract.Model and ForeHeadSyncMeasureMode.
          */
         void deleteForeheadITem(Context context, String uid, String id,CommonCallback<NormalBean> normalBackCallback);
     }

}
