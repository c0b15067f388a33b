/*
 * Runs a multiple-choice quiz one question at a time inside a single list, where the rows show the
 * answers of list.get(questionPosition) labelled A to E. Tapping an answer highlights it, and
 * after a 500 ms pause the Handler reports the question and chosen answer to the listener. For any
 * question but the last it then moves questionPosition on and clears the selection, so the rows
 * rebind with the next question's answers. On the last question it reports isDone true and leaves
 * the state as is.
 */
package com.calladex.health.widget.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.plan.skin.model.TestSkinQuestion;

import java.util.List;

public class TestDialogAdapter extends RecyclerView.Adapter<TestDialogAdapter.ViewHolder> {

    private OnNextQuestionListener onNextQuestionListener;
    private List<TestSkinQuestion> list;
    private int selectedPosition = -1;
    private int questionPosition = 0;
    private static final int NEXT_QUESTION = 1001;
    private static final int DONE_QUESTION = 1002;
    /**
     * Row position indexes these letters, so each question may offer at most five answers.
     */
    String[] options = new String[]{"A", "B", "C", "D", "E"};
    Context context;

    public TestDialogAdapter(Context context, List<TestSkinQuestion> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TestDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_test_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TestDialogAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.mOptionIv.setText(options[position]);
        // Each answer entry is cast to CharSequence, so getAnswer() must hold text values.
        viewHolder.mAnswerTv.setText((CharSequence) list.get(questionPosition).getAnswer().get(position));
        viewHolder.itemView.setSelected(selectedPosition == position);
        if (selectedPosition == position) {
            viewHolder.chosenIv.setVisibility(View.VISIBLE);
            viewHolder.mContentRl.setBackground(context.getResources().getDrawable(R.drawable.dialog_item_border_chosen));
        } else {
            viewHolder.chosenIv.setVisibility(View.INVISIBLE);
            viewHolder.mContentRl.setBackground(context.getResources().getDrawable(R.drawable.dialog_item_border));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                // 快速连点时只保留最后一次选择
                handler.removeMessages(NEXT_QUESTION);
                // Removing the pending message first restarts the 500 ms delay on every tap, so
                // three quick taps send one NEXT_QUESTION, carrying the last tapped position.
                handler.sendEmptyMessageDelayed(NEXT_QUESTION, 500);
            }
        });
    }

    /**
     * Created without a Looper, this Handler uses the looper of the thread that builds the
     * adapter, so messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEXT_QUESTION) {
                if (questionPosition == list.size() - 1) {
                    onNextQuestionListener.OnNext(questionPosition, selectedPosition, true);
                } else {
                    onNextQuestionListener.OnNext(questionPosition, selectedPosition, false);
                    // The rebind requested here runs in a later layout pass, after
                    // questionPosition has advanced, so the rows show the next question's answers.
                    notifyDataSetChanged();
                    questionPosition++;
                    selectedPosition = -1;
                }
            }
        }
    };

    public void setSelected(int position) {
        selectedPosition = position;
    }

    public void setOnNextQuestionListener(OnNextQuestionListener itemClickListene) {
        this.onNextQuestionListener = itemClickListene;
    }

    @Override
    public int getItemCount() {
        // The row count follows the current question, so it changes each time questionPosition
        // advances.
        return list.get(questionPosition).getAnswer().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mOptionIv;
        public TextView mAnswerTv;
        public RelativeLayout mContentRl;
        public ImageView chosenIv;

        public ViewHolder(View v) {
            super(v);
            mOptionIv = v.findViewById(R.id.option_iv);
            mAnswerTv = v.findViewById(R.id.answer_tv);
            mContentRl = v.findViewById(R.id.content_rl);
            chosenIv = v.findViewById(R.id.chosen_iv);
        }
    }

    public interface OnNextQuestionListener {
        void OnNext(int questionPosition, int answerPosition, boolean isDone);
    }
}
