/*
 * Shows whether a food can be eaten, with supporting detail and references, for the food id and
 * stage flag passed in the launching intent. onCreate binds views, reads the extras, wires the
 * clicks and shows a loading view, then sends the request. The success callback parses the JSON by
 * hand: prompt.val picks which one of three verdict labels is shown, "content" feeds the detail
 * list, and "ckwx" feeds a collapsible reference list. The loading helper must exist before the
 * request, because both callbacks switch it back to the content view.
 */
package com.calladex.health.function.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.adapter.CanEatDetailAdapter;
import com.calladex.health.function.nutrition.adapter.CanEatWenxianAdapter;
import com.calladex.health.function.nutrition.model.CanEatDetailView;
import com.calladex.health.function.nutrition.model.NutritionApi;
import com.calladex.health.function.nutrition.presenter.CanEatDetailPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.LoadingHelper;
import com.calladex.health.widget.MyListview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*三个能否吃的具体历表展示界面*/
public class CanEatDetailActivity extends BaseViewActivity<CanEatDetailPresenter,
        CanEatDetailView, BaseContract.BaseModel> {
    @Override
    protected CanEatDetailPresenter createPresenter() {
        return new CanEatDetailPresenter();
    }

    private ImageView can_eat_detail_back;
    private ImageView can_eat_wenxian_image;
    private TextView can_eat_detail_title;
    private TextView can_eat_detail_nengchi;
    private TextView can_eat_detail_shenchi;
    private TextView can_eat_detail_bunengchi;
    private MyListview can_eat_detail_Listview;
    private MyListview can_eat_wenxian_Listview;
    private LinearLayout can_eat_wenxian;
    private CanEatDetailAdapter canEatDetailAdapter;
    private CanEatWenxianAdapter canEatWenxianAdapter;
    private String title;
    private String fid;
    /**
     * Stage flag from the intent, sent unchanged as the "stage_flag" request parameter.
     */
    private int flag;
    private LinearLayout mContentLl;
    private LoadingHelper mLoadingHelper;
    /**
     * True means the reference list is collapsed; it starts true and each tap on the reference
     * header flips it.
     */
    private boolean wenxianFlag = true;

    /**
     * Order matters: initView must run before initDate, which writes the title into a bound view.
     * initListener must run before the request, because it creates mLoadingHelper, which both
     * callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.can_eat_detail);
        initView();
        initDate();
        initListener();
        RequestCanEatDetail(fid);
    }

    private void initView() {
        can_eat_detail_back = (ImageView) findViewById(R.id.can_eat_detail_back);
        can_eat_wenxian_image = (ImageView) findViewById(R.id.can_eat_wenxian_image);
        can_eat_detail_title = (TextView) findViewById(R.id.can_eat_detail_title);
        can_eat_detail_nengchi = (TextView) findViewById(R.id.can_eat_detail_nengchi);
        can_eat_detail_shenchi = (TextView) findViewById(R.id.can_eat_detail_shenchi);
        can_eat_detail_bunengchi = (TextView) findViewById(R.id.can_eat_detail_bunengchi);
        can_eat_detail_Listview = (MyListview) findViewById(R.id.can_eat_detail_Listview);
        can_eat_wenxian_Listview = (MyListview) findViewById(R.id.can_eat_wenxian_Listview);
        can_eat_wenxian = (LinearLayout) findViewById(R.id.can_eat_wenxian);
        // Container that LoadingHelper swaps between its loading view and the real content.
        mContentLl = (LinearLayout) findViewById(R.id.contentLl);
    }

    private void initDate() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        fid = intent.getStringExtra("fid");
        // An intent without the "flag" extra sends stage_flag 0.
        flag = intent.getIntExtra("flag", 0);
        can_eat_detail_title.setText(title);
    }

    private void initListener() {
        can_eat_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        can_eat_wenxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before it is tested, so the first tap (true to false) shows
                // the list with the back_up icon, and the second tap hides it again.
                wenxianFlag = !wenxianFlag;
                if (wenxianFlag) {
                    can_eat_wenxian_Listview.setVisibility(View.GONE);
                    can_eat_wenxian_image.setImageResource(R.drawable.back_down);
                } else {
                    can_eat_wenxian_Listview.setVisibility(View.VISIBLE);
                    can_eat_wenxian_image.setImageResource(R.drawable.back_up);
                }

            }
        });
        // The null check builds the helper only once per activity instance.
        if (mLoadingHelper == null) {
            mLoadingHelper = new LoadingHelper();
            mLoadingHelper.onCreateView(LayoutInflater.from(CanEatDetailActivity.this), mContentLl);
        }
        mLoadingHelper.showLoadingView();
    }

    /**
     * Concatenating with "" turns each value into a string, so a missing fid is sent as the text
     * "null".
     */
    private void RequestCanEatDetail(String fidr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", "" + fidr);
        params.put("stage_flag", "" + flag);
        NutritionApi.INSTANCE.requestAskDetail(this, TAG, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The content view is shown before parsing, so a response that fails to parse
                // still removes the loading view.
                mLoadingHelper.showContentView();
                try {
                    JSONObject jsonObject = new JSONObject(s);//最大的
                    JSONObject prompt = jsonObject.getJSONObject("prompt");
                    String val = (String) prompt.get("val");
                    // "0" fills the bunengchi label, "1" the shenchi label and "2" the nengchi
                    // label; each branch shows its label and hides the other two. Any other value
                    // leaves all three labels as they were.
                    if (val.equals("0")) {
                        can_eat_detail_bunengchi.setText((String) prompt.get("content"));//不能吃
                        can_eat_detail_bunengchi.setVisibility(View.VISIBLE);
                        can_eat_detail_nengchi.setVisibility(View.GONE);
                        can_eat_detail_shenchi.setVisibility(View.GONE);
                    } else if (val.equals("1")) {
                        can_eat_detail_shenchi.setText((String) prompt.get("content"));
                        can_eat_detail_bunengchi.setVisibility(View.GONE);
                        can_eat_detail_nengchi.setVisibility(View.GONE);
                        can_eat_detail_shenchi.setVisibility(View.VISIBLE);
                    } else if (val.equals("2")) {
                        can_eat_detail_nengchi.setText((String) prompt.get("content"));
                        can_eat_detail_bunengchi.setVisibility(View.GONE);
                        can_eat_detail_nengchi.setVisibility(View.VISIBLE);
                        can_eat_detail_shenchi.setVisibility(View.GONE);
                    }
                    // getJSONArray throws JSONException when the key is missing, so a missing
                    // "content" skips the reference section as well.
                    JSONArray rep_content = jsonObject.getJSONArray("content");
                    // The adapter is built from the first response only; later responses only ask
                    // the existing adapter to redraw.
                    if (canEatDetailAdapter == null) {
                        canEatDetailAdapter = new CanEatDetailAdapter(CanEatDetailActivity.this, rep_content);
                        can_eat_detail_Listview.setAdapter(canEatDetailAdapter);
                    } else {
                        canEatDetailAdapter.notifyDataSetInvalidated();
                    }
                    JSONArray ckwx = jsonObject.getJSONArray("ckwx");

                    // An empty reference array (length 0) hides the whole reference header,
                    // including its toggle.
                    if (ckwx == null || ckwx.equals("[]") || ckwx.length() <= 0 || ckwx.equals("")) {
                        can_eat_wenxian.setVisibility(View.GONE);
                    } else {
                        can_eat_wenxian.setVisibility(View.VISIBLE);
                        if (canEatWenxianAdapter == null) {
                            canEatWenxianAdapter = new CanEatWenxianAdapter(CanEatDetailActivity.this, ckwx);
                            can_eat_wenxian_Listview.setAdapter(canEatWenxianAdapter);
                        } else {
                            canEatWenxianAdapter.notifyDataSetInvalidated();
                        }
                    }
                } catch (JSONException e1) {
                    // Parse errors are only printed, and the views keep whatever this response had
                    // already set.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(FailureBean failure) {
                // The base failure handling runs first, then the loading view is replaced so the
                // spinner does not stay on screen.
                super.onFailure(failure);
                mLoadingHelper.showContentView();
            }
        });
    }

}
