/*
 * Shows one category's foods as a paged list and lets the user build a list of chosen foods with
 * amounts. It then either submits that list as a meal record or hands it back to the caller. On
 * start it reads the category id, title and any already chosen foods from the launching Intent,
 * and the current meal from the user profile. It then loads the first page from the food list
 * endpoint. Tapping a row opens an intake picker, preceded by a warning dialog when the row
 * carries a can-eat level and a prompt. sortFoodList is the shared selection that the pickers, the
 * selected-food popup, the submit request and the returned result all read or change.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.nutrition.adapter.SortXQAdapter;
import com.calladex.health.function.nutrition.model.FoodCheckedListBean;
import com.calladex.health.function.nutrition.model.SortXQContract;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;
import com.calladex.health.function.nutrition.presenter.SortXQPresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.ChoiceFoodIntakePop;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.PullToLoadView3;
import com.calladex.health.widget.SelectedFoodPop;
import com.calladex.health.widget.interfaces.PullCallback2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list request and the meal submit are issued directly with OkHttpHelper inside this activity,
 * and results go back to the caller through setResult before finish.
 */
public class SortXQActivity extends BaseViewActivity<SortXQPresenter,SortXQContract.View,SortXQContract.Model> implements SortXQContract.View{

    /**
     * sid is sent as the "sid" parameter of every list request; title fills the header text.
     */
    private String sid,title;
    private ViewHolder holder;
    private YingYangMyOftenBean myOftenBean;
    /**
     * Holds the fid of the last item of the most recent non-empty page. Load-more sends it as
     * from_fid so the next page continues after that item. It starts at "0", the same value that
     * requests the first page.
     */
    private String fromFid = "0";
    /**
     * nowFlag is the stage label picked from myFlag, and canEatLevel is the level label of the
     * tapped row; the two are joined into the warning dialog title.
     */
    private String nowFlag,myFlag,canEatLevel;
    /**
     * JsonMyOftenList is the latest parsed page. mySortList is the adapter's backing list, so it
     * is only cleared and appended to, never reassigned; the adapter keeps the reference it was
     * built with.
     */
    private List<YingYangMyOftenBean> JsonMyOftenList,mySortList;
    /**
     * The chosen foods, received from the Intent and returned on exit. Each pick appends a new
     * entry, so choosing the same food twice gives two entries.
     */
    private List<FoodCheckedListBean> sortFoodList;
    private FoodCheckedListBean foodBean;
    private SortXQAdapter adapter;
    /**
     * meal is the profile's current meal name, matched against R.array.meals on submit to get the
     * meal index.
     */
    private String canEat,meal;

    @Override
    protected SortXQPresenter createPresenter() {
        return new SortXQPresenter();
    }

    private String fromFidTag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViewHolder, because initViews looks every view
        // up by id in it.
        setContentView(R.layout.activity_sort_xq);
        initViewHolder();
        meal = "";
        handleIntent();
        initView();
        initData();
        // initListener must run after initData: the row click listener is attached to
        // holder.listview, which is only assigned inside initPullToLoadView.
        initListener();
    }

    private void initView() {
        holder.sort_xq_title.setText(title);
        // An empty or missing selection shows count 0 and dims the complete button to 40% opacity;
        // otherwise the count is the list size at full opacity. The same rule is repeated after
        // every change to the list.
        if (sortFoodList == null || sortFoodList.size() == 0) {
            holder.add_food_count.setText("0");
            holder.tv_complete.setAlpha(.4f);
        }else {
            holder.add_food_count.setText(sortFoodList.size()+"");
            holder.tv_complete.setAlpha(1);
        }
    }

    private void initData() {
        myFlag = "0";
        mySortList = new ArrayList<>();
        initPullToLoadView();
        // The stored stage flag replaces the "0" default; "0", "2" and "3" each map to a stage
        // label, and any other value leaves nowFlag unset.
        myFlag = UserProfileConfig.INSTANCE.getUserStageFlag(TokenConfig.getUid());
        if (myFlag.equals("0")) {
            nowFlag = "备孕";
        }else if (myFlag.equals("2")){
            nowFlag = "孕期";
        }else if (myFlag.equals("3")){
            nowFlag = "产后";
        }
        // "0" requests the first page, and a successful response then clears the list before
        // filling it.
        requestSort("0");
    }

    private void handleIntent() {
        Intent intent = getIntent();
        sid = intent.getStringExtra("sid");
        title = intent.getStringExtra("title");
        // The current meal is looked up by the uid of the user tied to the current user tag.
        meal = UserProfileConfig.INSTANCE.getCurrentMeal(UserConfig.getUser(TokenConfig.getUserTag()).getUid());
        // Null when the caller passes no "foodlist" extra.
        sortFoodList = (List<FoodCheckedListBean>)intent.getSerializableExtra("foodlist");
    }


    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }

    /**
     * Holds the screen's views, filled by findViewById in initViews; listview is not looked up by
     * id but taken later from the pull-to-load widget.
     */
    class ViewHolder{
        private ListView listview;
        private ImageView sort_xq_back;
        private PullToLoadView3 sort_xq_pulltoloadview;
        private TextView sort_xq_title,tv_selected_food,add_food_count,tv_complete;
        private RelativeLayout selected_food;
        public ViewHolder() {

        }

        public void initViews() {
            sort_xq_back = (ImageView) findViewById(R.id.sort_xq_back);
            sort_xq_title = (TextView) findViewById(R.id.sort_xq_title);
            tv_selected_food = (TextView) findViewById(R.id.tv_selected_food);
            selected_food = (RelativeLayout) findViewById(R.id.selected_food);
            tv_complete = (TextView) findViewById(R.id.tv_complte);
            add_food_count = (TextView) findViewById(R.id.add_food_count);
            sort_xq_pulltoloadview = (PullToLoadView3) findViewById(R.id.sort_xq_pulltoloadview);
        }

        public void initListeners() {

        }
    }

    private void initPullToLoadView() {

        // The list view belongs to the pull-to-load widget, so divider and selector are set on
        // that instance.
        holder.listview = holder.sort_xq_pulltoloadview.getListview();
        holder.listview.setDivider(null);
        holder.listview.setSelector(R.color.transparent);

        adapter = new SortXQAdapter(this,mySortList);
        holder.listview.setAdapter(adapter);

        holder.sort_xq_pulltoloadview.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                // setComplete runs before the request is sent, so the pull indicator stops at once
                // instead of waiting for the response.
                holder.sort_xq_pulltoloadview.setComplete();
                requestSort(fromFid);

            }

            @Override
            public void onRefresh() {
                holder.sort_xq_pulltoloadview.setComplete();
                // Refresh restarts from "0", which replaces the list on success and resets fromFid
                // from the new page's last item.
                requestSort("0");

            }
        });
    }

    private void initListener() {
        holder.sort_xq_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same result as onBackPressed: code 11 with the current selection, so the caller
                // keeps picks made here even without submitting.
                intent.putExtra("foodlist",(Serializable)sortFoodList);
                setResult(11,intent);
                finish();
            }
        });


        holder.listview.setOnItemClickListener((parent, view, position, id) -> {

//          点击条目是判断食物是否可以吃

            canEat = mySortList.get(position).getCan();
            if ("0".equals(canEat)) {
                canEatLevel = "不能吃";
            }else if ("1".equals(canEat)){
                canEatLevel = "慎吃";
            }
            // A null can, a can of "2" or an empty prompt goes straight to the picker. For
            // example, can "1" with a prompt shows the dialog with the stage label plus the
            // caution label as title and the prompt as content.
            if(mySortList.get(position).getCan() == null || mySortList.get(position).getCan().equals("2") || mySortList.get(position).getPrompt().length() <=0){

                // The picker reports count, unit and unit id; the new entry copies name, fid and
                // ltype from the tapped row and adds these three values.
                new ChoiceFoodIntakePop(this, view, (count, unit, unitId) -> {
                    foodBean = new FoodCheckedListBean();
                    foodBean.setName(mySortList.get(position).getName());
                    foodBean.setFid(mySortList.get(position).getFid());
                    foodBean.setLtype(mySortList.get(position).getLtype());
                    foodBean.setUnit_id(unitId);
                    foodBean.setUnit(unit);
                    foodBean.setCount(count);
                    sortFoodList.add(foodBean);
                    if (sortFoodList == null || sortFoodList.size() == 0) {
                        holder.add_food_count.setText("0");
                        holder.tv_complete.setAlpha(.4f);
                    }else {
                        holder.add_food_count.setText(sortFoodList.size()+"");
                        holder.tv_complete.setAlpha(1);
                    }
                }).setFood(mySortList.get(position), mySortList.get(position).getName());

            }else {

                DialogCallBack dialogCallBack = new DialogCallBack() {
                    @Override
                    public void commit() {
                        // Same entry building as the direct path, but the picker is given the
                        // row's fid, ltype and name instead of the whole bean.
                        new ChoiceFoodIntakePop(SortXQActivity.this, view, (count, unit, unitId) -> {
                            foodBean = new FoodCheckedListBean();
                            foodBean.setName(mySortList.get(position).getName());
                            foodBean.setFid(mySortList.get(position).getFid());
                            foodBean.setLtype(mySortList.get(position).getLtype());
                            foodBean.setUnit_id(unitId);
                            foodBean.setUnit(unit);
                            foodBean.setCount(count);
                            sortFoodList.add(foodBean);
                            if (sortFoodList == null || sortFoodList.size() == 0) {
                                holder.add_food_count.setText("0");
                                holder.tv_complete.setAlpha(.4f);
                            }else {
                                holder.add_food_count.setText(sortFoodList.size()+"");
                                holder.tv_complete.setAlpha(1);
                            }
                        }).setFood(mySortList.get(position).getFid(),mySortList.get(position).getLtype(),mySortList.get(position).getName());
                    }
                };
                DialogTwoButton dialogTwoButton = new DialogTwoButton(this,dialogCallBack);
                dialogTwoButton.show();
                dialogTwoButton.setTitle(nowFlag+canEatLevel);
                dialogTwoButton.setContent(mySortList.get(position).getPrompt(),true);
                dialogTwoButton.setButtonText("继续添加","我知道了");
            }
        });

        holder.selected_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the same list instance and the "jiluAddFood" tag; when it reports
                // a change, the count and button opacity are recomputed from sortFoodList.
                SelectedFoodPop selectedFoodPop = new SelectedFoodPop(SortXQActivity.this,getWindow().getDecorView(),sortFoodList, "jiluAddFood", new SelectedFoodPop.FoodChangeListener() {
                    @Override
                    public void onFoodChange() {
                        if (sortFoodList == null || sortFoodList.size() == 0) {
                            holder.add_food_count.setText("0");
                            holder.tv_complete.setAlpha(.4f);
                        }else {
                            holder.add_food_count.setText(sortFoodList.size()+"");
                            holder.tv_complete.setAlpha(1);
                        }
                    }
                });
            }
        });

        holder.tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected only a toast is shown and no request is sent.
                if(sortFoodList == null || sortFoodList.size() ==0){
                    ToastUtil.show(getString(R.string.no_food_selected));
                }else {
                    String mealFlag = "";
                    // mealFlag becomes the index of meal in R.array.meals as a string; for
                    // example, a match on the third entry gives "2". With no match it stays "".
                    String[] mealArray = getResources().getStringArray(R.array.meals);
                    for (int i = 0; i < mealArray.length; i++) {
                        if (TextUtils.equals(meal,mealArray[i])){
                            mealFlag = i+"";
                            break;
                        }
                    }
                    StringBuffer our = new StringBuffer();

                    if (sortFoodList.size()>0 && sortFoodList != null) {
                        // Each food is encoded as fid-unit_id-count-ltype followed by ";". For
                        // example, fid 12, unit 3, count 2, ltype 1 then fid 40, unit 1, count
                        // 100, ltype 0 gives "12-3-2-1;40-1-100-0;".
                        for (int i = 0; i < sortFoodList.size(); i++) {
                            String contentBuffer = sortFoodList.get(i).getFid()
                                    + "-" + sortFoodList.get(i).getUnit_id()
                                    + "-" + sortFoodList.get(i).getCount();
                            our = our.append(contentBuffer + "-"
                                    + sortFoodList.get(i).getLtype() + ";");
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("type", mealFlag);
                        params.put("foods", our.toString());
                        // cdate is read from the "object" preferences with an empty default and is
                        // passed to the request as read.
                        String cdate = SPUtil.get("object", "add_food_record_date", "", String.class);
                        if (!TextUtils.isEmpty(cdate)) {
                            params.put("cdate", cdate);
                        }
                        OkHttpHelper.post(SortXQActivity.this)
                                .singleRequest(true).tag(TAG)
                                .host("Health2Nutrition/addRecord")
                                .addParams("cdate", cdate)
                                .addParams("type", mealFlag)
                                .addParams("foods", our.toString())
                                .addParams("master", TokenConfig.getUserTag().getMaster())
                                .addParams("uid", TokenConfig.getUid())
                                .build(new CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // A status of "1" means the record was saved.
                                            if (jsonObject.getString("status").equals("1")) {
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                                                String today = sdf.format(curDate);
                                                // Flags today as recorded under a key made of the
                                                // date in yyyy-MM-dd form followed by "nutrition".
                                                SPUtil.put("object", today+"nutrition", true);
                                                setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                // Any other status shows the server's msg, and the
                                                // screen stays open so the user can retry.
                                                ToastUtil.show(jsonObject.getString("msg"));
                                            }

                                        } catch (JSONException e) {
                                            // A malformed response is only logged; no result is
                                            // set and the activity stays open.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(FailureBean failureBean) {
                                        super.onFailure(failureBean);
                                        // The base failure handling runs first, then a generic
                                        // network error toast is shown.
                                        ToastUtil.show(getString(R.string.network_request_failed));
                                    }
                                });
                    }
                }
            }
        });

    }

    /**
     *      加载请求列表
     */
    private void requestSort(String fid) {
        // Requests one page of the category's foods after from_fid, identified by the current
        // user's master and uid.
        OkHttpHelper.post(SortXQActivity.this)
                .singleRequest(true).host("Health2Food/getList")
                .tag(TAG)
                .addParams("sid",sid)
                .addParams("from_fid", fid)
                .addParams("master", TokenConfig.getUserTag().getMaster())
                .addParams("uid", TokenConfig.getUid())
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {

                        // A null, empty or "[]" body is treated as the end of data: a toast is
                        // shown and the list is left unchanged.
                        if (response != null && !response.equals("[]") && !response.equals("")) {
                            Gson gson = new Gson();
                            Type json = new TypeToken<List<YingYangMyOftenBean>>() {}.getType();
                            JsonMyOftenList = gson.fromJson(response, json);
                            if (JsonMyOftenList != null && JsonMyOftenList.size() >= 1) {
                                // The last item of the page supplies the from_fid for the next
                                // load-more.
                                myOftenBean = JsonMyOftenList.get(JsonMyOftenList.size() - 1);
                                fromFid = myOftenBean.getFid();
                                // Only first-page requests clear the list; load-more pages are
                                // appended after the existing rows.
                                if ("0".equals(fid)) {
                                    mySortList.clear();
                                }
                                mySortList.addAll(JsonMyOftenList);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            ToastUtil.show(getString(R.string.no_more_data));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back hands the selection to the caller with result code 11, the same as the header back
        // button.
        Intent intent = new Intent();
        intent.putExtra("foodlist", (Serializable) sortFoodList);
        setResult(11, intent);
        finish();
        return;
    }
}
