/*
 * Drives the screen where the user records skin test results for five items: a wrinkle score
 * entered per face position, and four attributes graded through dialogs. A view click sets
 * currentType to the item being edited. The dialog callbacks that follow (submit, edit, question
 * result) act on whichever item currentType names, so each dialog must be opened through onClick
 * first. Answers go into the model, and every change refreshes that item's label and recomputes
 * whether saving is allowed. Saving posts the data, then routes by the source read from the
 * launching intent.
 */
package com.calladex.health.function.plan.skin.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.event.SkinGuideEvent;
import com.calladex.health.config.event.SkinGuideEventKt;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.plan.skin.model.CheckSkinInfoContract;
import com.calladex.health.function.plan.skin.model.CheckSkinInfoModelImpl;
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ColumnView;
import com.calladex.health.widget.InputSkinDialog;
import com.calladex.health.widget.TestBottomDialog;
import com.calladex.health.widget.interfaces.OnDialogClickListener;

import java.util.List;
import java.util.Map;

public class CheckSkinInfoPresenter extends BasePresenter<CheckSkinInfoContract.CheckSkinInfoView, CheckSkinInfoContract.CheckSkinInfoModel>
        implements View.OnClickListener, InputSkinDialog.InputDataCallback, OnDialogClickListener,
        TestBottomDialog.SkinTypeCallBack {

    int data;
    private boolean ifSkinCompactCurrentHaveResult = false;
    /**
     * Item being edited: 0 wrinkle, 1 compact, 2 oily, 3 sensitive, 4 pigment, matching the
     * onClick branches. -1 means no item is selected.
     */
    private int currentType = -1;
    /**
     * Position names from R.array.position_array, passed to getColumnDataList, so the column
     * dialogs need initAllDatas to have run.
     */
    private String[] positions;
    /**
     * True while an item with no saved grade is being picked from the blank common dialog; false
     * once a saved grade or a question result exists.
     */
    private boolean isDontKnow = false;


    /**
     * Stays -1 unless parseGetIntent finds a "from" extra; an extra that is not an int reads as
     * the default 0.
     */
    private int fromType=-1;//跳转来源

    @Override
    protected CheckSkinInfoContract.CheckSkinInfoModel createModel() {
        return  new CheckSkinInfoModelImpl();
    }

    public void parseGetIntent(Intent getIntent) {
        // With no "from" extra, the button keeps its layout text and fromType stays -1, so a
        // successful save takes the plain finish branch.
        if(getIntent!=null&&getIntent.hasExtra("from")){
            fromType=getIntent.getIntExtra("from",0);
            if(fromType== CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE){
                getView().changeSaveButtonText(StringUtil.getById(R.string.generate_skin_info));
            }else {
                getView().changeSaveButtonText(StringUtil.getById(R.string.suggest_nursing_plan));
            }
        }
    }

    public void initAllDatas(Context context) {
        // Order matters: positions and the model data must exist before saved results are drawn
        // and the save button state is computed from them.
        positions = context.getResources().getStringArray(R.array.position_array);
        getModel().initAllDatas(context);
        initViewsWithHaveTestRes();
        checkIfFillAllQuestions();
    }

    /**
     *  已有测试结果时，按已保存的数据刷新各项显示
     * */
    private void initViewsWithHaveTestRes(){

        if(UserProfileConfig.INSTANCE.getIsHaveSkinTestRes(TokenConfig.getUid())){

            getView().changeTitleBanner();
            getView().setBottomNoticeLabelVisibility(View.GONE);

            // changeSingeItemViewByData reads currentType rather than its argument, so the loop
            // sets currentType for each of the five items first. Resetting it to -1 afterwards
            // keeps later dialog callbacks from acting on the pigment item.
            for(int i = 0; i< 5; i++){
                currentType = i;
                changeSingeItemViewByData(i);
            }
            currentType = -1;
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.present_state_rl://皱纹
                currentType = 0;
                // An empty score map means no wrinkle scores were entered yet, so the input dialog
                // opens; otherwise the saved scores are shown as columns per position.
                if(getModel().getWrinkleScore().size()==0){
                    getView().showInputSkinDialog(getModel().getWrinkleScore());
                }else {
                    getView().showColumnDialog(getModel().getColumnDataList(positions,getModel().getWrinkleScore()));
                }
                break;
            case R.id.sava_tv:
                saveSkinTestData(v.getContext());
                break;
            case R.id.compact_trend_rl:
                currentType = 1;
                checkData(1,getModel().getOtherItemResTypeWithType(currentType));
                break;
            case R.id.oily_state_rl:
                currentType = 2;
                checkData(2, getModel().getOtherItemResTypeWithType(currentType));
                break;
            case R.id.sensitive_state_rl:
                currentType = 3;
                checkData(3, getModel().getOtherItemResTypeWithType(currentType));
                break;
            case R.id.pigment_state_rl:
                currentType = 4;
                checkData(4, getModel().getOtherItemResTypeWithType(currentType));
                break;
            case R.id.back_lin:
                getView().finishActivity();
                break;
        }

    }


    /**
     *  保存修改
     * */
    private void saveSkinTestData(Context context) {

        // TAG is inherited and labels the request. The view can be gone by the time the response
        // arrives, hence each getView() null check; the guide event is posted even then.
        getModel().saveData(context, TAG, new CommonCallback<NormalBean>() {
            @Override
            public void onSuccess(NormalBean bean) {
                // Only a success status updates the local profile. After that, fromType 11 opens
                // the plan screen, the user guide finishes and posts
                // SkinGuideEvent(TYPE_SKIN_GUIDE_PROFILE), and any other source just finishes.
                if (bean.getStatus() == NormalBean.STATUS_SUCCESS) {

                    getModel().saveTestDataToUserProfile();
                    ToastUtil.show(R.string.save_success);

                    if(fromType== 11){

                        if(getView()!=null)
                            getView().startSkinCarePlanActivity();

                    }else if(fromType== CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE){
                        if(getView()!=null)
                            getView().finishActivity();
                        RxBus.INSTANCE.post(new SkinGuideEvent(SkinGuideEventKt.TYPE_SKIN_GUIDE_PROFILE));
                    }else{
                        if(getView()!=null)
                            getView().finishActivity();
                    }
                }else{
                    // Any non-success status leaves the profile untouched and the screen open,
                    // showing only a failure toast.
                    ToastUtil.show(R.string.save_failed_check_network_config_please);
                }
            }
        });

    }

    @Override
    public void InputDataDone(Map<Integer, Integer> map) {
        // A null or empty map means the input dialog returned no scores, so no column dialog
        // opens.
        if(map!=null&& map.size()!=0){
            List<ColumnView.ColumnData> columnDataList = getModel().getColumnDataList(positions, map);
            getView().showColumnDialog(columnDataList);
        }
    }

    /**
     * 根据不同皮肤属性进行不同操作
     * */
    private void checkData(int skinType, Integer type) {
        // A null grade means none is saved yet, so the common dialog opens with -1 in place of a
        // saved grade.
        if(type==null){
            isDontKnow = true;
            getView().createCommonDialog(skinType,-1,getModel().getSkinTypeStrArr(skinType));
        }else{
            isDontKnow = false;
            getView().createResultDialog(skinType,type);
        }
    }

    /**
     * 点击dialog事件
     */
    @Override
    public void onSubmitClickListener(int submitType) {

        // The wrinkle item keeps its scores in its map, so only the other items store a grade and
        // that grade's default score here. For example, grade 2 submitted on oily (currentType 2)
        // stores type 2 and getOtherItemDefaultScoreOfLevel(2, 2).
        if(currentType!=0){
            getModel().saveSingleOtherItemResType(currentType,submitType);
            getModel().saveSingleOtherItemResScore(currentType,getModel().getOtherItemDefaultScoreOfLevel(currentType,submitType));
        }

        changeSingeItemViewByData(submitType);
        checkIfFillAllQuestions();
    }

    /**
     * 单独的更新某个View和某个数组数值
     * */
    public void changeSingeItemViewByData(int submitType) {
        getView().setImageViewVisibility(currentType, View.GONE);
        int index ;
        // The wrinkle label always uses entry 0 of its text array. Other items index the array by
        // their saved level, so, for example, sensitive with level 1 shows
        // getSkinTypeStrArr(3)[1]. A level past the array's end throws
        // ArrayIndexOutOfBoundsException.
        if(currentType==0){
            index = 0;
        }else{
            index = getModel().getSingleOtherItemResLevel(currentType);
        }

        // index is always 0 for the wrinkle item, so this runs whenever currentType is 0.
        if(currentType ==0&& index ==0){
            ifSkinCompactCurrentHaveResult = true;
            getModel().changeWrinkleScoreMap();
        }

        getView().setTextViewText(currentType, getModel().getSkinTypeStrArr(currentType)[index]);
        getView().setTextViewVisibility(currentType, View.VISIBLE);
    }


    /**
     * 根据不同的标签，显示不同dialog
     * */
    @Override
    public void onEditClickListener(int type) {
        if (currentType == 0) {
            getView().showInputSkinDialog(getModel().getWrinkleScore());
        } else {
            // For any type other than 20, the common grade dialog reopens only when a grade is
            // already saved; otherwise the click does nothing.
            if(type==20){//20代表问题
                getView().showTestBottomDialog(currentType,getModel().getQuestionsList(currentType));
            }else {
                if(getModel().getOtherItemResTypeWithType(currentType)!=null){
                    // 直接弹出常用等级
                    getView().createCommonDialog(currentType,getModel().getOtherItemResTypeWithType(currentType),getModel().getSkinTypeStrArr(currentType));
                }
            }
        }
    }

    /**
     * 得到questionDialog的结果，回传
     * */
    @Override
    public void skinTypeResult(int index,float defaultScore) {
        // Ignored for the wrinkle item and when no item is selected (-1). The score goes to the
        // temporary store, while onSubmitClickListener writes through the non-temporary setter.
        if(currentType >0){
            getView().createResultDialog(currentType,index);
            getModel().saveSingleOtherItemResScoreTemp(currentType,defaultScore);
            isDontKnow =false;
        }
    }

    private void checkIfFillAllQuestions() {

        // Saving is enabled exactly when the model's fill check returns true, and this runs after
        // every submit and after the initial load.
        if(getModel().checkIfFillAllQuestions()){
            getView().setSaveEnabled(true);
        }else{
            getView().setSaveEnabled(false);
        }
    }

}
