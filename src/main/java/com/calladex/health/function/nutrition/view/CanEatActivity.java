/*
 * Shows food categories in a three-column grid and opens CanEatListActivity, either for a tapped
 * category or for a typed search word. The categories come from JSON cached in
 * YingYangSharedPreferences. onCreate first shows whatever is cached, then asks CanEatPresenter
 * for a fresh list; a successful reply is written to the cache and re-read through the same
 * initJsonDate path. A radio group picks a stage held in flag, which is sent with every
 * navigation; changing it only animates the grid and does not reload the data.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.nutrition.adapter.CanEatRecyclerAdapter;
import com.calladex.health.function.nutrition.model.CanEatContract;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;
import com.calladex.health.function.nutrition.model.YingYangSharedPreferences;
import com.calladex.health.function.nutrition.presenter.CanEatPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.PullToLoadView2;
import com.calladex.health.widget.interfaces.PullCallback2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CanEatActivity extends BaseViewActivity<CanEatPresenter, CanEatContract.View, BaseContract.BaseModel> implements CanEatContract.View {
    /**
     * Stage value sent as the "flag" extra: radio0 sets 0, radio1 sets 2 and radio2 sets 3, so 1
     * is never used. Starting at 2 makes radio1 the default.
     */
    private int flag = 2; // 标志位
    private GridLayoutManager mlayoutManager;
    private ViewHolder holder;

    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter once. It is cleared and refilled in place, so the adapter
     * keeps the same instance and notifyDataSetChanged is enough.
     */
    private List<YingYangMyOftenBean> mySortList;

    private String response;
    private List<YingYangMyOftenBean> JsonMyOftenList;


    private CanEatRecyclerAdapter mySortBeanAdapter;
    /**
     * Search text captured when a search is submitted.
     */
    private String key;

    private YingYangSharedPreferences yingYangSP = YingYangSharedPreferences.INSTANCE;


    @Override
    protected CanEatPresenter createPresenter() {
        return new CanEatPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_can_eat);

        // Order matters. The holder's views must exist before the grid is set up, and initData
        // must create mySortList before initJsonDate fills it. The default radio is also checked
        // before initListener registers the change listener, so no animation plays at start.
        initViewHolder();
        initPullToLoadView();
        initData();
        initJsonDate();
        initListener();

        requestSort();
    }

    private void requestSort() {
        this.mPresenter.requestSort(this);
    }

    /**
     * The fresh JSON replaces the cache and the grid is rebuilt from the cache, so the cache is
     * the only source the grid is drawn from.
     */
    @Override
    public void requestFoodSortSuccess(String json) {
        yingYangSP.saveCanEatJson(json);
        initJsonDate();
    }

    @Override
    public void requestFoodSortFail() {
        // On failure the grid keeps whatever cached list was already shown.
        ToastUtil.show(getString(R.string.check_network_and_retry));
    }


    private void initData() {
        mySortList = new ArrayList<>();

        // Checks the radio button for the current flag and saves the matching stage string under
        // the user's uid. With the default flag of 2, radio1 is checked and "2" is saved.
        switch (flag) {
            case 0:
                holder.yingyang_radio0.setChecked(true);
                UserProfileConfig.INSTANCE.savePregnancyState(TokenConfig.getUid(),"0");
                break;
            case 2:
                holder.yingyang_radio1.setChecked(true);
                UserProfileConfig.INSTANCE.savePregnancyState(TokenConfig.getUid(),"2");
                break;
            case 3:
                holder.yingyang_radio2.setChecked(true);
                UserProfileConfig.INSTANCE.savePregnancyState(TokenConfig.getUid(),"3");
                break;
            default:
                break;
        }

    }

    private void initViewHolder() {
        holder = new ViewHolder();

        holder.initViews();
        holder.initListeners();
    }

    private void initPullToLoadView() {
        recyclerView = holder.eat_pulltoloadview.getRecyclerView();
        if (mlayoutManager == null) {
            // Three columns. Both pull callbacks end the pull at once, so refresh and load-more
            // fetch nothing.
            mlayoutManager = new GridLayoutManager(this, 3);
        }
        mlayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mlayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.eat_pulltoloadview.setPullCallback(new PullCallback2() {

            @Override
            public void onRefresh() {
                holder.eat_pulltoloadview.setComplete();
            }

            @Override
            public void onLoadMore() {
                holder.eat_pulltoloadview.setComplete();

            }
        });


    }

    public void initJsonDate() {
        response = yingYangSP.getCanEatJson();

        // An empty cache leaves the list and adapter untouched, so on a first launch the grid
        // stays empty until the request succeeds.
        if (response.equals("")) {
            return;
        }

        if (mySortList != null && mySortList.size() > 0) {
            mySortList.clear();
        }

        if (JsonMyOftenList != null && JsonMyOftenList.size() > 0) {
            JsonMyOftenList.clear();
        }

        Gson gson = new Gson();
        Type listType = new TypeToken<List<YingYangMyOftenBean>>() {
        }.getType();
        // Gson parses the cached string into a new list of YingYangMyOftenBean, which is then
        // copied into mySortList.
        JsonMyOftenList = gson.fromJson(response, listType);
        mySortList.addAll(JsonMyOftenList);
        // The adapter is created on the first non-empty load and only notified on later ones.
        if (mySortBeanAdapter == null) {
            mySortBeanAdapter = new CanEatRecyclerAdapter(this, mySortList);
            recyclerView.setAdapter(mySortBeanAdapter);
        } else {
            mySortBeanAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        // Tapping the search bar clears the field and makes it focusable again, since a submitted
        // search turns focus off, then toggles the soft keyboard.
        holder.can_eat_search_ll.setOnClickListener(view -> {
            //显示输入框
            holder.can_eat_search.setText("");
            holder.can_eat_search.setFocusable(true);
            holder.can_eat_search.setFocusableInTouchMode(true);
            holder.can_eat_search.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        });


        holder.eat_back.setOnClickListener(view -> finish());

        // Tapping the field itself does the same reset without toggling the keyboard.
        holder.can_eat_search.setOnClickListener(view -> {
            holder.can_eat_search.setText("");
            holder.can_eat_search.setFocusable(true);
            holder.can_eat_search.setFocusableInTouchMode(true);
            holder.can_eat_search.requestFocus();
        });


        holder.eat_radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // 获取选中的radioButton
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yingyang_radio0:
                        flag = 0;
                        break;
                    case R.id.yingyang_radio1:
                        flag = 2;
                        break;
                    case R.id.yingyang_radio2:
                        flag = 3;
                        break;
                    default:
                        break;
                }

                // Only the animation plays; the grid data stays as it was, and the new flag takes
                // effect on the next navigation.
                Animation animation = AnimationUtils.loadAnimation(CanEatActivity.this, R.anim.right_in);
                LinearInterpolator li = new LinearInterpolator();
                animation.setInterpolator(li);
                holder.eat_pulltoloadview.startAnimation(animation);
            }
        });

        holder.can_eat_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires each time the length becomes exactly 10, e.g. on typing the
                // tenth character or deleting back to ten; an eleventh character shows nothing.
                if (s.length() == 10) {
                    ToastUtil.show("食物名称已经足够长，搜搜看");
                }
            }
        });


        holder.can_eat_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled; other actions return false and are
            // left unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //关闭imm键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive() == true) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Empty text is rejected with a prompt, and the keyboard stays hidden.
                if (v.getText().length() <= 0) {
                    ToastUtil.show(getString(R.string.enter_key_words));
                    return false;
                } else {
                    // A space anywhere rejects the search, so "red bean" is refused the same way
                    // as empty input.
                    Pattern pa = Pattern.compile(" ");
                    Matcher ma = pa.matcher(v.getText());
                    if (ma.find()) {
                        ToastUtil.show(getString(R.string.enter_key_words));
                        return false;
                    }
                    // Focus is turned off, so the field takes no input until the search bar or the
                    // field is tapped again.
                    holder.can_eat_search.setFocusable(false);
                    key = holder.can_eat_search.getText() + "";
                    Intent mIntent = new Intent(this, CanEatListActivity.class);
                    mIntent.putExtra("flag", flag);
                    mIntent.putExtra("key", key);
                    mIntent.putExtra("from", "search");
                    startActivity(mIntent);
                }
                // Returning true marks the search action as consumed.
                return true;
            }
            return false;
        });


    }

    //点击 查看 列表item 点击事件内容
    public void startCanEatListActivity(int position) {
        Intent mIntent = new Intent(this, CanEatListActivity.class);
        mIntent.putExtra("title", mySortList.get(position).getName());
        mIntent.putExtra("sid", mySortList.get(position).getSid());
        mIntent.putExtra("flag", flag);
        mIntent.putExtra("from", "sort");
        startActivity(mIntent);
    }


    /**
     * Holds the screen's views. initViews calls findViewById, so it must run after setContentView;
     * initListeners adds nothing.
     */
    class ViewHolder {

        private ImageView eat_back;
        private PullToLoadView2 eat_pulltoloadview;
        private RadioGroup eat_radioGroup1;
        private RadioButton yingyang_radio0, yingyang_radio1, yingyang_radio2;
        private EditText can_eat_search;
        private LinearLayout can_eat_search_ll;


        public ViewHolder() {

        }

        public void initViews() {
            eat_back = findViewById(R.id.eat_back);
            eat_pulltoloadview = findViewById(R.id.eat_pulltoloadview);
            eat_radioGroup1 = findViewById(R.id.eat_radioGroup1);
            yingyang_radio0 = findViewById(R.id.yingyang_radio0);
            yingyang_radio1 = findViewById(R.id.yingyang_radio1);
            yingyang_radio2 = findViewById(R.id.yingyang_radio2);
            can_eat_search = findViewById(R.id.can_eat_search);
            can_eat_search_ll = findViewById(R.id.can_eat_search_ll);

        }

        public void initListeners() {
        }

    }
}
