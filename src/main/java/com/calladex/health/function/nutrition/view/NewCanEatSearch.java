/*
 * Runs a paged keyword search for foods and shows the results in a pull-to-load list. onCreate
 * looks up the views, reads the starting keyword from the "key" intent extra, wires the listeners
 * and requests the first page with "0" as from_fid. Each successful page is appended to
 * canEatList, which backs the adapter, and the fid of its last item is kept in searchFid so
 * load-more continues from there. Refresh and the keyboard search action clear the rows and
 * restart from "0". An empty first page swaps the list for a no-result panel that shows the
 * keyword.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.adapter.NewCanEatListAdapter;
import com.calladex.health.function.nutrition.model.CanEatListBean;
import com.calladex.health.function.nutrition.model.NutritionApi;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.PullToLoadView3;
import com.calladex.health.widget.interfaces.PullCallback2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//食物搜索
public class NewCanEatSearch extends BaseMvpActivity {
    private EditText search_home_ask;
    /**
     * Most recent page parsed from the server response; the rows shown on screen are accumulated
     * separately in canEatList.
     */
    private List<CanEatListBean> JsonCanEatList;
    private PullToLoadView3 can_eat_pulltoloadview;
    private NewCanEatListAdapter adapter;
    private ListView canEatListview;
    /**
     * Rows shown in the list, handed to the adapter when it is created; every change here is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<CanEatListBean> canEatList;
    private RelativeLayout search_no_result;
    private TextView no_result_textview;
    private TextView search_cancle;
    private ImageView search_delete;
    /**
     * Keyword sent as the "key" parameter. It is set from the intent and again on each search
     * action, and while it is empty requestSearch sends nothing.
     */
    private String key;
    private CanEatListBean canEatListBean;
    /**
     * fid of the last row on the latest non-empty page, sent as from_fid by load-more; it stays
     * null until a page has arrived.
     */
    private String searchFid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.can_eat_search);
        // initView must come first, because initDate and initListener use the views it looks up.
        initView();

        initDate();
        initListener();
        // The first-page request returns at once when the intent gave no keyword.
        requestSearch("0");
    }


    private void initDate() {
        // getStringExtra gives null when the extra is absent.
        key = getIntent().getStringExtra("key");

        if (TextUtils.isEmpty(key)) {
            // Null is turned into "" so later checks and the request parameters see an empty
            // string instead.
            key = "";
            // With no starting keyword, the field is focused and the soft keyboard raised so the
            // user can type one.
            search_home_ask.setFocusable(true);
            search_home_ask.setFocusableInTouchMode(true);
            search_home_ask.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(search_home_ask, 0);
        }

        search_home_ask.setText(key);
    }

    private void initView() {
        search_home_ask = (EditText) findViewById(R.id.search_home_ask);
        search_cancle = (TextView) findViewById(R.id.search_cancle);
        no_result_textview = (TextView) findViewById(R.id.no_result_textview);

        //搜索后的列表
        can_eat_pulltoloadview = (PullToLoadView3) findViewById(R.id.search_list);

        //删除键
        search_delete = (ImageView) findViewById(R.id.search_delete);
        search_no_result = (RelativeLayout) findViewById(R.id.search_no_result);
        // Created before initPullToLoadView because the adapter is built from this list.
        canEatList = new ArrayList<>();
        initPullToLoadView();
    }


    private void initPullToLoadView() {
        canEatListview = can_eat_pulltoloadview.getListview();
        adapter = new NewCanEatListAdapter(this, canEatList, 2);
        canEatListview.setAdapter(adapter);

        can_eat_pulltoloadview.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                // Continues from the last fid of the previous page rather than from "0".
                requestSearch(searchFid);
            }

            @Override
            public void onRefresh() {
                // The old rows are cleared now and the adapter is notified right away.
                if (canEatList != null && canEatList.size() > 0) {
                    canEatList.clear();
                    adapter.notifyDataSetChanged();
                }
                // A refresh always restarts from the first page with the current key.
                requestSearch("0");
            }
        });
    }


    private void initListener() {
        search_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared; key keeps its last searched value. afterTextChanged
                // then hides this button.
                search_home_ask.setText("");
            }
        });
        search_home_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search action makes the field unfocusable, so a tap must restore focusability
                // before focus and the keyboard can return.
                search_home_ask.setFocusable(true);
                search_home_ask.setFocusableInTouchMode(true);
                search_home_ask.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(search_home_ask, 0);
            }
        });
        search_home_ask.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the delete button visible only while the field holds text.
                if (s != null && s.length() > 0) {
                    search_delete.setVisibility(View.VISIBLE);
                } else {
                    search_delete.setVisibility(View.GONE);
                }
            }
        });

        search_home_ask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, visibility follows the stored key, not the text currently in
                // the field.
                if (hasFocus) {
                    if (TextUtils.isEmpty(key)) {
                        search_delete.setVisibility(View.GONE);
                    } else {
                        search_delete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        search_home_ask.setOnEditorActionListener((v, actionId, event) -> {
            // Other actions return false so default handling still happens.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Dropping focus stops the field from pulling the keyboard back up after it is
                // hidden.
                search_home_ask.setFocusable(false);

                // Appending "" turns the Editable into a String; spaces at both ends are removed
                // before the emptiness check.
                key = (search_home_ask.getText() + "").trim();
                if (TextUtils.isEmpty(key)) {
                    return true;
                }
                // The old rows are dropped before the request, so results for the new keyword are
                // not appended to them.
                canEatList.clear();
                adapter.notifyDataSetChanged();
                requestSearch("0");
                return true;
            }
            return false;
        });

    }

    private void requestSearch(String search_Fid) {
        // Sends two parameters: the keyword and from_fid, which is "0" for the first page or the
        // fid of the last row already loaded.
        Map<String, String> params = new HashMap<>();
        Log.i("ksjdksjd", key);
        params.put("key", key);
        params.put("from_fid", search_Fid);

        //搜索关键词为空时，直接返回即可
        if (TextUtils.isEmpty(key)) {
            can_eat_pulltoloadview.setComplete();
            return;
        }
        // Asynchronous request; the list only changes inside onSuccess.
        NutritionApi.INSTANCE.requestCanEatSearchResult(NewCanEatSearch.this, TAG, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("casdcsad", "" + result);
                // The loading indicator is stopped before the response is examined, whatever it
                // contains.
                can_eat_pulltoloadview.setComplete();
                // A null, "" or "[]" body counts as empty. On the first page ("0") the no-result
                // panel replaces the list; on a later page only a toast is shown.
                if (result == null || result.equals("[]") || result.equals("")) {
                    if (search_Fid.equals("0")) {
                        can_eat_pulltoloadview.setVisibility(View.GONE);
                        no_result_textview.setText(key);
                        search_no_result.setVisibility(View.VISIBLE);

                    } else {
                        ToastUtil.show(R.string.no_more_data);
                    }
                } else {
                    can_eat_pulltoloadview.setVisibility(View.VISIBLE);
                    search_no_result.setVisibility(View.GONE);

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CanEatListBean>>() {
                    }.getType();
                    // The body is parsed as a JSON array of CanEatListBean.
                    JsonCanEatList = gson.fromJson(result, type);
                    if (JsonCanEatList != null && JsonCanEatList.size() >= 1) {
                        // Example: a page of 3 items sets searchFid to the fid of the third, and
                        // the next load-more sends it as from_fid.
                        canEatListBean = JsonCanEatList.get(JsonCanEatList.size() - 1);
                        searchFid = canEatListBean.getFid();
                        canEatList.addAll(JsonCanEatList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
