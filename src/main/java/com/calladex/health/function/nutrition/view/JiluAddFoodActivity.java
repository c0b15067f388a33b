/*
 * Lets the user pick foods to add to the current meal record and then submits them. Three radio
 * tabs switch one RecyclerView between an often-eaten list, a paged favorites list and a
 * food-category grid. Each tab first draws the JSON cached in YingYangSharedPreferences and then
 * asks the presenter for fresh data; the success callbacks store it and redraw only if that tab is
 * still checked. Selected foods build up in foodList, which comes from RxBus search events, the
 * selected-food popup and the search and category screens; onActivityResult replaces the list with
 * what those screens return. Tapping complete posts the list to "Health2Nutrition/addRecord" and
 * finishes with RESULT_OK.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.nutrition.adapter.MyOftenRecyclerAdapter;
import com.calladex.health.function.nutrition.model.AddFoodSearchEvent;
import com.calladex.health.function.nutrition.model.CollectLongClickEvent;
import com.calladex.health.function.nutrition.model.FoodCheckedListBean;
import com.calladex.health.function.nutrition.model.JiluAddFoodContract;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;
import com.calladex.health.function.nutrition.model.YingYangSharedPreferences;
import com.calladex.health.function.nutrition.presenter.JiluAddFoodPresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.LoadingHelper;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.LoadingDialog;
import com.calladex.health.widget.PullToLoadView2;
import com.calladex.health.widget.SelectedFoodPop;
import com.calladex.health.widget.interfaces.PullCallback2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View side of the JiluAddFoodContract: the presenter does the network calls and reports back
 * through the request*Success and request*Fail callbacks below.
 */
public class JiluAddFoodActivity extends BaseViewActivity<JiluAddFoodPresenter, JiluAddFoodContract.View, JiluAddFoodContract.Model>
        implements JiluAddFoodContract.View{

    /**
     * Shared cache holding the last JSON received for each of the three tabs, so a tab can draw
     * before its request returns.
     */
    private YingYangSharedPreferences yingYangSP = YingYangSharedPreferences.INSTANCE;

    ViewHolder holder;

    /**
     * One layout manager is shared by all tabs; each render method creates a new one when the
     * RecyclerView last showed a different tab.
     */
    private GridLayoutManager mlayoutManager;

    //---------------Json数据----------------
    private List<YingYangMyOftenBean> JsonMyOftenList;         //JSON数据

    private List<YingYangMyOftenBean> myOftenBeanList;    //常吃数据
    private List<YingYangMyOftenBean> myCollectList;      //收藏数据
    private List<YingYangMyOftenBean> mySortList;         //分类数据



    private RecyclerView recyclerView;                   //常吃、收藏和分类的列表

    private MyOftenRecyclerAdapter myOftenBeanAdapter;   //常吃Adapter
    private MyOftenRecyclerAdapter mySortBeanAdapter;    //分类Adapter
    private MyOftenRecyclerAdapter myCollectnBeanAdapter;//收藏Adapter


    private String radioGroupTag = "0";  //当前选择的View 0,常吃     1,收藏    2,分类


    protected LoadingDialog loadingDialog;
    /**
     * Switches the pull-to-load area between its loading view and its content; it is bound to that
     * view in onCreate before any request shows the loading state.
     */
    private LoadingHelper mLoadingHelper = new LoadingHelper();
    private String meal;
    /**
     * Paging cursor for favorites: the cid of the last item loaded, sent by load-more to fetch the
     * next page.
     */
    private String cid;
    /**
     * Last item of the most recent favorites page; its cid becomes the cursor.
     */
    private YingYangMyOftenBean collectMyOftenBean;
    /**
     * These three fields are captured on a favorites long-click and used when the unfavorite
     * request returns.
     */
    String collectFid;
    int collectPosition;
    YingYangMyOftenBean unCollectBean;

    /**
     * Foods chosen so far; onActivityResult replaces it with the list returned by the search or
     * category screen.
     */
    List<FoodCheckedListBean> foodList;

    @Override
    protected JiluAddFoodPresenter createPresenter() {
        return new JiluAddFoodPresenter();
    }

    /**
     * Order matters: the view holder must exist before initData, which reads holder and sets
     * recyclerView; the lists must exist before the cached often-eaten JSON is drawn; and the
     * loading helper must be bound before requestYyMyOften shows its loading view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jilu_add_food);
        initViewHolder();
        initData();
        initMyOftenJsonDate();
        mLoadingHelper.onCreateView(LayoutInflater.from(this), findViewById(R.id.yingyang_pulltoloadview));
        requestYyMyOften();
        initLitener();
        initRx();
    }

    /**
     * Both subscriptions go through addSubscription, so their lifetime is handled by the base
     * activity.
     */
    private void initRx() {
        addSubscription(RxBus.INSTANCE.toObservable(CollectLongClickEvent.class).subscribe(event -> {
            collectPosition = event.getPosition();
            collectFid = event.getFid();
            // The bean at the long-clicked position is kept so that requestUnCollectSuccess can
            // check the same object is still there; an out-of-range position leaves it null.
            unCollectBean = collectPosition >= 0 && collectPosition < myCollectList.size() ? myCollectList.get(collectPosition) : null;
            DialogTwoButton dialog = new DialogTwoButton(JiluAddFoodActivity.this, new DialogCallBack() {
                @Override
                public void commit() {
                    // The fid, ltype and position captured at long-click are sent; the list is
                    // changed only when the request succeeds.
                    unCollect(collectFid, event.getlType(), collectPosition);
                }
            });
            dialog.show();
            dialog.setTitle(getString(R.string.notice));
            dialog.setContent(getString(R.string.confirm_cancel_collection),true);
        }));
        addSubscription(RxBus.INSTANCE.toObservable(AddFoodSearchEvent.class).subscribe(event -> addFoodSerach(event)));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        myOftenBeanList = new ArrayList<>();
        myCollectList  = new ArrayList<>();
        mySortList     = new ArrayList<>();
        foodList       = new ArrayList<>();
        initPullToLoadView();
        if (myOftenBeanList != null && myOftenBeanList.size() > 0){
            myOftenBeanList.clear();
        }
        // Complete is dimmed to 0.4 alpha while foodList is empty and raised to 1 once it has
        // entries; the same rule is applied wherever the list changes.
        holder.tv_complete.setAlpha(0.4f);
    }

    /**
     * Paging applies only to the favorites tab; on the other tabs a pull just ends the indicator.
     */
    private void initPullToLoadView() {
        recyclerView = holder.yingyang_pulltoloadview.getRecyclerView();
        holder.yingyang_pulltoloadview.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                // The pull indicator is ended at once; progress is shown by mLoadingHelper through
                // requestMyCollect instead.
                holder.yingyang_pulltoloadview.setComplete();
                if (radioGroupTag.equals("1")){
                    // Load-more asks for the page after the cursor in cid, and
                    // initMyCollectJsonDate appends it.
                    requestMyCollect(cid);
                }
            }
            @Override
            public void onRefresh() {
                holder.yingyang_pulltoloadview.setComplete();
                if (radioGroupTag.equals("1")){
                    if (myCollectList != null && myCollectList.size() > 0){
                        myCollectList.clear();
                        myCollectnBeanAdapter.notifyDataSetChanged();
                    }
                    // Refresh clears the list and starts again from page "0", which is also the
                    // page that gets cached.
                    requestMyCollect("0");
                }
            }
        });
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }

    //设置常吃数据
    private void initMyOftenJsonDate(){
        // With nothing cached the method returns before touching the list or the adapter, so
        // whatever is on screen stays.
        String Json = yingYangSP.getMyOftenJson();
        if (Json == null || Json.equals("")){
            return;
        }
        if (JsonMyOftenList != null && JsonMyOftenList.size() > 0){
            JsonMyOftenList.clear();
        }
        if (myOftenBeanList != null && myOftenBeanList.size() > 0){
            myOftenBeanList.clear();
        }

        Gson gson = new Gson();
        // A cached "[]" hides the whole list area; any other content shows it.
        if (!Json.equals("[]") && !Json.equals("")){
            holder.yingyang_pulltoloadview.setVisibility(View.VISIBLE);
        }else{
            holder.yingyang_pulltoloadview.setVisibility(View.GONE);
        }
        JsonMyOftenList = gson.fromJson(Json, new TypeToken<List<YingYangMyOftenBean>>(){}.getType());

        myOftenBeanList.addAll(JsonMyOftenList);

        // A single-column layout manager is reused only when the often-eaten tab is already
        // showing, because the category tab leaves a three-column manager with its own span
        // lookup.
        if (mlayoutManager == null || !radioGroupTag.equals("0")){
            mlayoutManager = new GridLayoutManager(this, 1);
        }
        mlayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mlayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is only notified when this tab is already bound; otherwise a new adapter of
        // type "0" is bound to myOftenBeanList.
        if (myOftenBeanAdapter != null && radioGroupTag.equals("0")){
            myOftenBeanAdapter.notifyDataSetChanged();
        }else{
            myOftenBeanAdapter = new MyOftenRecyclerAdapter(this,myOftenBeanList,"0");
            recyclerView.setAdapter(myOftenBeanAdapter);
        }
        // The tag is set after the check above, so the check sees which tab was showing before
        // this call.
        radioGroupTag = "0";
    }

    // 请求常用数据
    private void requestYyMyOften() {
        mLoadingHelper.showLoadingView();
        mPresenter.requestMyOften(this);
    }

    @Override
    public void requestMyOftenSuccess(String result) {
        // The response is cached even if the user has since switched tabs.
        yingYangSP.saveMyOftensonn(result);
        // Redraws only when neither favorites nor categories is checked, so a late response does
        // not replace another tab's list; this also covers the first load before any button is
        // checked.
        if (holder.yingyang_radioGroup1.getCheckedRadioButtonId() != R.id.yingyang_radio1
                && holder.yingyang_radioGroup1.getCheckedRadioButtonId() != R.id.yingyang_radio2){
            initMyOftenJsonDate();
        }
        mLoadingHelper.showContentView();
    }

    @Override
    public void requestMyOftenFail() {
        ToastUtil.show(getString(R.string.check_network_and_retry)+"!");
        mLoadingHelper.showContentView();
    }

    //请求收藏数据
    private void requestMyCollect(String cid) {
        mLoadingHelper.showLoadingView();
        mPresenter.requestMyCollect(this,cid);
    }

    @Override
    public void requestMyCollectSuccess(String cid, String result) {
        // Only the first page is cached; later pages go to the list straight from the response.
        if (cid.equals("0")){
            yingYangSP.saveMyCollectsonn(result);
        }
        if (holder.yingyang_radioGroup1.getCheckedRadioButtonId() == R.id.yingyang_radio1){
            initMyCollectJsonDate(result, cid);
        }
        mLoadingHelper.showContentView();
    }

    private void initMyCollectJsonDate(String result, String cid) {
        String Json;
        // Page "0" reads from the cache and starts the list again; any other cid treats the
        // response as the next page to append.
        if (cid.equals("0")){
            Json = yingYangSP.getMyCollectJson();
            if (myCollectList != null && myCollectList.size() > 0){
                myCollectList.clear();
            }
        }else{
            Json = result;
        }
        if (Json != null && !Json.equals("[]") && !Json.equals("")){
            holder.yingyang_pulltoloadview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (JsonMyOftenList != null && JsonMyOftenList.size() > 0){
                JsonMyOftenList.clear();
            }
            Gson gson = new Gson();
            JsonMyOftenList = gson.fromJson(Json, new TypeToken<List<YingYangMyOftenBean>>(){}.getType());

            if (JsonMyOftenList != null && JsonMyOftenList.size() >= 1){
                // Example: if a page ends with an item whose cid is "57", the next load-more
                // requests "57" and its items are added after the current ones.
                collectMyOftenBean = JsonMyOftenList.get(JsonMyOftenList.size()-1);
                this.cid = collectMyOftenBean.getCid();
                myCollectList.addAll(JsonMyOftenList);
            }

            // A single-column manager is reused only when favorites is already showing; otherwise
            // a new one replaces the three-column category layout.
            if (mlayoutManager == null || !radioGroupTag.equals("1")){
                mlayoutManager = new GridLayoutManager(this, 1);
            }
            mlayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mlayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            if (myCollectnBeanAdapter != null && radioGroupTag.equals("1")){
                myCollectnBeanAdapter.notifyDataSetChanged();
            }else{
                myCollectnBeanAdapter = new MyOftenRecyclerAdapter(this,myCollectList, "1");
                recyclerView.setAdapter(myCollectnBeanAdapter);
            }
            radioGroupTag = "1";
        }else{
            // An empty first page hides the list area; an empty later page keeps the loaded items
            // and only reports that there is no more data.
            if (cid.equals("0")){
                holder.yingyang_pulltoloadview.setVisibility(View.GONE);
                holder.yingyang_pulltoloadview.getRecyclerView().setVisibility(View.GONE);
            }else{
                ToastUtil.show(getString(R.string.no_more_data));
            }
        }
    }
    @Override
    public void requestMyCollectFail() {
        ToastUtil.show(getString(R.string.check_network_and_retry)+"!");
        mLoadingHelper.showContentView();
    }


    //onCreate里面所有的点击监听
    private void initLitener() {
        // With foods selected, leaving needs confirmation because the selection has not been
        // submitted; in English the dialog title is hidden.
        holder.jilu_add_food_back.setOnClickListener(v->{
                if (foodList != null&& foodList.size() > 0){
                    DialogTwoButton dialog1 = new DialogTwoButton(JiluAddFoodActivity.this, new DialogCallBack() {
                        @Override
                        public void commit() {
                            finish();
                        }
                    });
                    dialog1.show();
                    dialog1.setTitle(getString(R.string.notice));
                    if(LanguageConfig.INSTANCE.isEnglish()){
                        dialog1.setTitleVisible(false);
                    }
                    dialog1.setContent(getString(R.string.save_food_yet),true);
                }else{
                    finish();
                }

        });
       holder.yingyang_search.setOnClickListener(v->{
            //搜索食物
            Intent intent = new Intent(this,NutritionSearchProceedActivity.class);
            intent.putExtra("from","jiluAddFood");
            // The current selection goes to the search screen, and the list it returns under
            // request code 3 replaces foodList in onActivityResult.
            intent.putExtra("foodlist", (Serializable) foodList);
            startActivityForResult(intent,3);
        });
        // Each tab clears its list, draws its cached JSON at once and then fetches fresh data,
        // whose callback redraws if the tab is still checked.
        holder.yingyang_radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            // The RecyclerView is shown again because an empty favorites list hides it.
            holder.yingyang_pulltoloadview.getRecyclerView().setVisibility(View.VISIBLE);
            switch (checkedId){
                case R.id.yingyang_radio0:    //常吃
                    if (myOftenBeanList != null && myOftenBeanList.size() > 0){
                        myOftenBeanList.clear();
                    }
                    initMyOftenJsonDate();
                    requestYyMyOften();
                    break;
                case R.id.yingyang_radio1:   //收藏
                    if (myCollectList != null && myCollectList.size() > 0){
                        myCollectList.clear();
                    }
                    // The empty result is not read: with cid "0" the method takes the cached
                    // favorites JSON.
                    initMyCollectJsonDate("","0");
                    requestMyCollect("0");
                    break;
                case R.id.yingyang_radio2:  //分类
                    if (mySortList != null && mySortList.size() > 0){
                        mySortList.clear();
                    }
                    initSortJson();
                    requestSort();
                    break;
            }
        });
       // The popup receives the same foodList object and calls back after changes so the count and
       // the complete button alpha can be refreshed.
       holder.selected_food.setOnClickListener(v1 -> {//已选食物
           SelectedFoodPop selectedFoodPop = new SelectedFoodPop(JiluAddFoodActivity.this, getWindow().getDecorView(), foodList, "jiluAddFood", new SelectedFoodPop.FoodChangeListener() {
               @Override
               public void onFoodChange() {
                   if(foodList==null||foodList.size()==0){
                       holder.add_food_count.setText("0");
                       holder.tv_complete.setAlpha(0.4f);
                   }else{
                       holder.add_food_count.setText(foodList.size()+"");
                       holder.tv_complete.setAlpha(1f);
                   }
               }
           });
       });
       holder.tv_complete.setOnClickListener(v1 -> {//添加完成
           // Nothing is sent while no food is selected, which matches the dimmed button.
           if (foodList==null||foodList.size()==0){
               return;
           }
           // The meal type sent is the index of the current meal name in R.array.meals, e.g. a
           // match with the third entry gives "2"; with no match it stays "".
           String meal = UserProfileConfig.INSTANCE.getCurrentMeal(TokenConfig.getUid());
           String mealNumber = "";
           String[] mealList = getResources().getStringArray(R.array.meals);
           for(int i=0;i<mealList.length;i++){
               if(TextUtils.equals(meal, mealList[i])){
                   mealNumber= i+"";
                   break;
               }
           }
           StringBuffer s = new StringBuffer();
           if (foodList.size() > 0 && foodList != null) {
               for (int j = 0; j < foodList.size(); j++) {
                   // Each food becomes fid-unit_id-count-ltype followed by ";", e.g. fid 12, unit
                   // 3, count 2, ltype 1 gives "12-3-2-1;".
                   s.append(foodList.get(j).getFid() + "-" + foodList.get(j).getUnit_id() + "-"+ foodList.get(j).getCount()+"-"+foodList.get(j).getLtype()+";");
               }
               // The record date comes from the "add_food_record_date" key and defaults to "".
               String cdate = SPUtil.get("object","add_food_record_date","",String.class);
               OkHttpHelper.post(JiluAddFoodActivity.this).singleRequest(true).host("Health2Nutrition/addRecord").tag(TAG)
                       .addParams("cdate",cdate)
                       .addParams("uid",UserConfig.getUser(TokenConfig.getUserTag()).getUid())
                       .addParams("master",UserConfig.getUser(TokenConfig.getUserTag()).getMaster())
                       .addParams("type",mealNumber)
                       .addParams("foods", s.toString())
                       .build(new CommonCallback<String>(getContext()) {
                           @Override
                           public void onSuccess(String response) {
                               JSONObject object;
                               try {
                                   object = new JSONObject(response);
                                   // On status "1" a flag keyed by today's yyyy-MM-dd date plus
                                   // "nutrition" is stored as true, and the screen closes with
                                   // RESULT_OK; any other status shows the server's msg.
                                   if ("1".equals(object.getString("status"))){
                                       SPUtil.put("object",new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))+"nutrition",true);
                                       setResult(RESULT_OK);
                                       finish();
                                   } else {
                                       ToastUtil.show(object.getString("msg"));
                                   }
                               } catch (JSONException e) {
                                   if(loadingDialog!=null){
                                       loadingDialog.dismiss();
                                   }
                                   e.printStackTrace();
                               }
                           }
                       });
           }
        });
    };

    private void initSortJson() {
        // Unlike the other tabs there is no "[]" check, and with nothing cached the method does
        // nothing.
        String Json = yingYangSP.getSortJson();
        if (Json != null && !Json.equals("")){
            holder.yingyang_pulltoloadview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (JsonMyOftenList != null && JsonMyOftenList.size() > 0){
                JsonMyOftenList.clear();
            }
            if (mySortList != null && mySortList.size() > 0){
                mySortList.clear();
            }
            Gson gson = new Gson();
            JsonMyOftenList = gson.fromJson(Json, new TypeToken<List<YingYangMyOftenBean>>(){}.getType());
            mySortList.addAll(JsonMyOftenList);


            // The category tab uses three columns, so a new manager is made unless this tab is
            // already showing.
            if (mlayoutManager == null || !radioGroupTag.equals("2")){
                mlayoutManager = new GridLayoutManager(this, 3);
            }
            mlayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            // In Chinese the last category fills a whole row; e.g. with 7 items, positions 0 to 5
            // fill two rows and position 6 spans all three columns of the third row.
            mlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(LanguageConfig.INSTANCE.isChinese()&&position==mySortList.size()-1){
                        return 3;
                    }else{
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(mlayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            if (mySortBeanAdapter != null && radioGroupTag.equals("2")){
                mySortBeanAdapter.notifyDataSetChanged();
            }else{
                mySortBeanAdapter = new MyOftenRecyclerAdapter(this,mySortList, "2");
                recyclerView.setAdapter(mySortBeanAdapter);
            }
            radioGroupTag = "2";
        }
    }

    //请求菜谱分类
    private void requestSort() {
        mLoadingHelper.showLoadingView();
        mPresenter.requestFoodSort(this);
    }

    @Override
    public void requestFoodSortSuccess(String result) {
        // Cached before the tab check, so a later switch to categories draws this data straight
        // away.
        yingYangSP.saveSortJson(result);
        if (holder.yingyang_radioGroup1.getCheckedRadioButtonId() == R.id.yingyang_radio2){
            initSortJson();
        }
        mLoadingHelper.showContentView();
    }

    @Override
    public void requestFoodSortFail() {
        ToastUtil.show(getString(R.string.check_network_and_retry)+"!");
        mLoadingHelper.showContentView();
    }

    /**
     * Called for each AddFoodSearchEvent; the food is appended to the selection, and the favorites
     * tab, if showing, reloads from its first page.
     */
    public void addFoodSerach(AddFoodSearchEvent event) {
        foodList.add(event.getFoodBean());
        if (radioGroupTag.equals("1")){
            if (myCollectList != null && myCollectList.size() > 0){
                myCollectList.clear();
                myCollectnBeanAdapter.notifyDataSetChanged();
            }
            requestMyCollect("0");
        }
        if(foodList==null||foodList.size()==0){
            holder.add_food_count.setText("0");
            holder.tv_complete.setAlpha(0.4f);
        }else{
            holder.add_food_count.setText(foodList.size()+"");
            holder.tv_complete.setAlpha(1f);
        }
    }

    /**
     * Opens the category detail for the item at this position in mySortList, passing the current
     * selection; the list returned under request code 4 replaces foodList.
     */
    public void startSortXQActivity(int position){
        Intent intent = new Intent(this,SortXQActivity.class);
        intent.putExtra("sid",mySortList.get(position).getSid());
        intent.putExtra("title",mySortList.get(position).getName());
        intent.putExtra("foodlist",(Serializable)foodList);
        intent.putExtra("meal",meal);
        startActivityForResult(intent,4);
    }

    /**
     * Only sends the request; requestUnCollectSuccess removes the row.
     */
    public void unCollect(String fid, String ltype, int position) {
        mPresenter.requestUnCollect(this,fid,ltype,position);
    }

    /**
     * Because the check compares objects, any reload of favorites between the long-click and the
     * response makes new beans and leaves the list untouched.
     */
    @Override
    public void requestUnCollectSuccess(int position) {
        // The item is removed only if it is still at the position captured at long-click time.
        if (position >= 0 && position < myCollectList.size() && myCollectList.get(position) == unCollectBean){
            myCollectList.remove(position);
            myCollectnBeanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same confirmation as the back icon, but the title stays visible in every language.
     */
    @Override
    public void onBackPressed() {
        if (foodList != null && foodList.size() > 0){
            DialogTwoButton dialog1 = new DialogTwoButton(JiluAddFoodActivity.this, new DialogCallBack() {
                @Override
                public void commit() {
                    finish();
                }
            });
            dialog1.show();
            dialog1.setTitle(getString(R.string.notice));
            dialog1.setContent(getString(R.string.save_food_yet),true);
        }else{
            finish();
        }
    }

    /**
     * Handles every request code the same way: no returned data closes this screen with RESULT_OK,
     * while returned data replaces the selection and refreshes the count and complete button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null){
            setResult(RESULT_OK);
            finish();
        }else{
            // Whatever list the child screen sends back becomes the new foodList.
            foodList= (List<FoodCheckedListBean>) data.getSerializableExtra("foodlist");
            if(foodList==null||foodList.size()==0){
                holder.add_food_count.setText("0");
                holder.tv_complete.setAlpha(0.4f);
            }else{
                holder.add_food_count.setText(foodList.size()+"");
                holder.tv_complete.setAlpha(1f);
            }
        }

    }


    //==============================================Activity生命周期中的方法=================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ViewHolder内部类
     class ViewHolder{

        /**
         * Fields hold the views of activity_jilu_add_food; the complete button and counter are
         * read by the activity directly.
         */
        private ImageView jilu_add_food_back, yingyang_search;
        private RadioGroup yingyang_radioGroup1;
        private PullToLoadView2 yingyang_pulltoloadview;
        TextView add_food_count,tv_complete;
        private TextView tv_selected_food;
        private RelativeLayout selected_food;
        private GridLayoutManager mlayoutManager;

        public ViewHolder() {
        }


        /**
         * Uses the activity's findViewById, so it works only after setContentView in onCreate.
         */
        public void initViews() {
            jilu_add_food_back   = findViewById(R.id.jilu_add_food_back);  //返回icon
            yingyang_search   = findViewById(R.id.yingyang_search);
            selected_food =findViewById(R.id.selected_food);

            yingyang_radioGroup1 = findViewById(R.id.yingyang_radioGroup1);
            yingyang_pulltoloadview = findViewById(R.id.yingyang_pulltoloadview);
            tv_complete = findViewById(R.id.tv_complete);
            add_food_count = findViewById(R.id.add_food_count);
            tv_selected_food = findViewById(R.id.tv_selected_food);
        }

        public void initListeners() {

        }

    }

}
