/*
 * Shows a questionnaire as a dialog pinned to the bottom of the screen and turns the answers into
 * a skin segment. The question list comes in through setQuestionContent, and onCreate builds the
 * RecyclerView adapter and first prompt from it, so that call must come before the dialog is first
 * shown. The adapter reports each answer back through OnNext. Each answer adds points to
 * totalScore, using special rules for some questions of types 3 and 4. After the last question the
 * total goes to SkinFeedUtils, and the resulting segment is passed to the SkinTypeCallBack before
 * the dialog closes.
 */
package com.calladex.health.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.plan.skin.model.TestSkinQuestion;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SkinFeedUtils;
import com.calladex.health.widget.adapter.TestDialogAdapter;
import com.calladex.health.widget.interfaces.OnDialogClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestBottomDialog extends Dialog implements TestDialogAdapter.OnNextQuestionListener {

    TextView mQuestionTv;
    TextView mTitleTv;
    TextView mIndicatorTv;
    RecyclerView recyclerView;
    OnDialogClickListener listener;
    List<TestSkinQuestion> questions;
    /**
     * Points per option index for the default formula: 0 gives 1, 1 gives 2, 2 gives 3, 3 gives 4
     * and 4 gives 2.5. Its size of five also bounds which indexes normalCalculateScore accepts.
     */
    Map<Integer, Float> scoreMap = new HashMap<>();
    /**
     * Running sum over all OnNext calls; setAdapter resets it to zero.
     */
    float totalScore = 0;
    /**
     * Picks the scoring branch in calculationScore and is passed to getSkinSegmentType with the
     * total.
     */
    int type = 0;
    private SkinTypeCallBack callBack;
    /**
     * Makes sure that only the first answer to the last question produces a result and a dismiss.
     */
    private boolean isSelectLastQuestion = false;
    private Context context;

    public TestBottomDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
        // The content view is set in the constructor, so initAllViews can find the views before
        // onCreate runs.
        setContentView(R.layout.layout_test_dialog);
        initAllViews();

        scoreMap.put(0, 1F);
        scoreMap.put(1, 2F);
        scoreMap.put(2, 3F);
        scoreMap.put(3, 4F);
        scoreMap.put(4, 2.5F);
    }

    private void initAllViews() {
        mQuestionTv = (TextView) findViewById(R.id.question_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mIndicatorTv = (TextView) findViewById(R.id.indicator_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAdapter();
        if (questions != null && questions.size() > 0) {
            mQuestionTv.setText(questions.get(0).getQuestion());
            mIndicatorTv.setText("1/" + questions.size());
        }
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        // A y offset equal to the full screen height places the full-width window as low as it can
        // go.
        params.y = screenHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        this.onWindowAttributesChanged(params);
    }

    public void setQuestionContent(int type, List<TestSkinQuestion> question) {
        this.type = type;
        questions = question;
    }


    public void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        TestDialogAdapter adapter = new TestDialogAdapter(context, questions);
        adapter.setOnNextQuestionListener(this);
        recyclerView.setAdapter(adapter);
        // Clears the last-question guard and the score so that a rebuilt adapter starts a fresh
        // test.
        isSelectLastQuestion = false;
        totalScore = 0;
    }

    @Override
    public void OnNext(int position, int option_index, boolean isLastQuestion) {
        // The score is added before the last-question check, so the final answer counts toward the
        // total sent to the callback.
        calculationScore(position, option_index);
        if (isLastQuestion) {
            if (isSelectLastQuestion)
                return;
            isSelectLastQuestion = true;
            if (callBack != null) {
                // A result of -1 means the total fell in no segment. In that case only a debug log
                // is written and the callback is not called.
                int skinType = SkinFeedUtils.getInstance().getSkinSegmentType(this.type, totalScore);
                if (skinType != -1) {
                    callBack.skinTypeResult(skinType, totalScore);
                } else {
                    LogUtil.d("皮肤类型测试 得分区间无法判定！");
                }
            }
            // The dialog closes after the last question whether or not a result was delivered.
            dismiss();
        } else {
            // Position is zero-based, so the next prompt is position + 1 and the indicator shows
            // position + 2. For example, answering position 0 of 10 questions shows "2/10".
            mQuestionTv.setText(questions.get(position + 1).getQuestion());
            mIndicatorTv.setText((position + 2) + "/" + questions.size());
        }
    }

    /**
     * 计算得分公式
     */
    private void calculationScore(int position, int option_index) {
        // -1 means no option was chosen, and nothing is added.
        if (option_index == -1) {
            return;
        }
        switch (type) {
            case 3:
                // For type 3, positions 13 and 18 use their own points: option 0 gives 5, 1 gives
                // 0 and 2 gives 2. Higher options fall back to scoreMap, so 3 gives 4 and 4 gives
                // 2.5.
                if (position == 18 || position == 13) {
                    if (option_index == 0)
                        totalScore += 5;
                    else if (option_index == 1)
                        totalScore += 0;
                    else if (option_index == 2)
                        totalScore += 2;
                    else
                        totalScore += scoreMap.get(option_index);
                } else {
                    normalCalculateScore(option_index);
                }
                break;
            case 4:
                // For type 4, only position 13 is special: option 0 gives 5 and 1 gives 0. The
                // rest come from scoreMap, so option 2 scores 3 here but 2 under type 3.
                if (position == 13) {
                    if (option_index == 0)
                        totalScore += 5;
                    else if (option_index == 1)
                        totalScore += 0;
                    else
                        totalScore += scoreMap.get(option_index);

                } else {
                    normalCalculateScore(option_index);
                }
                break;
            default:
                normalCalculateScore(option_index);
        }
    }

    /**
     * 计算得分，默认公式
     */
    public void normalCalculateScore(int option_index) {
        // Indexes outside 0 to 4 add nothing.
        if (option_index >= 0 && option_index < scoreMap.size()) {
            totalScore += scoreMap.get(option_index);
        }
    }

    public void setSkinTypeCallBack(SkinTypeCallBack callback) {
        this.callBack = callback;
    }

    /**
     * Receives the segment chosen by SkinFeedUtils together with the raw total it came from.
     */
    public interface SkinTypeCallBack {
        void skinTypeResult(int type, float score);
    }
}
