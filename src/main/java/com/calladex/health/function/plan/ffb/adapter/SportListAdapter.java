/*
 * Binds a list of SportListBean stages to rows of sport_list_item, each showing a title, a
 * duration, a set count, a nine-icon intensity bar and a fixed picture for the first three
 * positions. Rows whose unlock value is "1" are drawn at full opacity and, on tap, open
 * SportVideoDetailActivity with the adapter's stage and the row's intensity and grade as string
 * extras. Every other row shows a lock icon and a mask and is dimmed. Tapping such a row at
 * position 1 or 2 shows a dialog saying that stage is still locked. The stage is given at
 * construction, can be replaced with setStage, and is read again on each tap.
 */
package com.calladex.health.function.plan.ffb.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.plan.ffb.model.SportListBean;
import com.calladex.health.function.plan.ffb.view.SportVideoDetailActivity;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：运动列表的适配器
 */
public class SportListAdapter extends BaseAdapter {
    private Context context;
    private List<SportListBean> list;
    private LayoutInflater inflater = null;
    /**
     * Holds the intensity of the row currently being bound; it only has meaning inside one getView
     * call.
     */
    private int qingdu;
    /**
     * The click listener reads this field when the tap happens, not when the row is drawn, so a
     * later setStage also changes what rows already on screen send.
     */
    private int stage ;
    /**
     * Rebuilt on every getView from the holder being bound, so after a call it points at the last
     * bound row's nine icons.
     */
    private List<ImageView> qiangduViewList;

    public SportListAdapter(Context context, List<SportListBean> list, int stage) {
        this.context = context;
        // The list reference is kept as given, so changes the caller makes to it show up in
        // getCount and getView once the list redraws.
        this.list = list;
        this.stage = stage;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the parent's layout params
            // apply; the holder is stored in the tag so recycled rows skip the view lookups.
            convertView = inflater.inflate(R.layout.sport_list_item, parent,
                    false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icons are added in order img1 to img9, so index i in the list is icon number i + 1 in
        // the bar.
        qiangduViewList = new ArrayList<>();
        qiangduViewList.add(viewHolder.sport_qiangdu_img1);
        qiangduViewList.add(viewHolder.sport_qiangdu_img2);
        qiangduViewList.add(viewHolder.sport_qiangdu_img3);
        qiangduViewList.add(viewHolder.sport_qiangdu_img4);
        qiangduViewList.add(viewHolder.sport_qiangdu_img5);
        qiangduViewList.add(viewHolder.sport_qiangdu_img6);
        qiangduViewList.add(viewHolder.sport_qiangdu_img7);
        qiangduViewList.add(viewHolder.sport_qiangdu_img8);
        qiangduViewList.add(viewHolder.sport_qiangdu_img9);

        qingdu = list.get(position).getIntensity();
        // Every icon is set on each bind, so a recycled row never keeps the previous row's bar.
        // With intensity 3, indexes 0 to 2 get sport_power_on and 3 to 8 get sport_power_off. Zero
        // or a negative value lights none, and anything above 9 lights all nine.
        for (int i = 0; i < qiangduViewList.size(); i++) {
            if(i < qingdu){
                qiangduViewList.get(i).setImageResource(R.drawable.sport_power_on);
            }else {
                qiangduViewList.get(i).setImageResource(R.drawable.sport_power_off);
            }
        }
        viewHolder.sport_item_title.setText(list.get(position).getTitle());
        viewHolder.sport_time.setText(list.get(position).getDuration());
        // The movement value is joined directly to the sets string with no separator added here.
        viewHolder.sport_count.setText(list.get(position).getMovement() + context.getResources().getString(R.string.sets));

        // The picture depends on the row position, not on the bean: 0 gives sport_primary, 1
        // sport_middle, 2 sport_senior.
        switch (position) {
            case 0:
                viewHolder.sport_item_image.setImageResource(R.drawable.sport_primary);
                break;
            case 1:
                viewHolder.sport_item_image.setImageResource(R.drawable.sport_middle);
                break;
            case 2:
                viewHolder.sport_item_image.setImageResource(R.drawable.sport_senior);
                break;
        }

        //判断是否解锁，未解锁时显示锁图标和遮罩，并降低透明度
        if (list.get(position).getUnlock().equals("1")) {
            // Both branches set the same views, one to full opacity and one dimmed, so a recycled
            // row drops the previous row's lock state; sport_unlock is hidden in both cases.
            viewHolder.sport_unlock.setVisibility(View.GONE);
            viewHolder.sport_locked.setVisibility(View.GONE);
            viewHolder.sport_zhezhao.setVisibility(View.GONE);
            viewHolder.sport_item_image.setAlpha(1.0f);
            viewHolder.sport_item_title.setAlpha(1.0f);
            viewHolder.qiangdu.setAlpha(1.0f);
            viewHolder.qiangdu_include.setAlpha(1.0f);
            viewHolder.shijian.setAlpha(1.0f);
            viewHolder.sport_time.setAlpha(1.0f);
            viewHolder.dongzuo.setAlpha(1.0f);
            viewHolder.sport_count.setAlpha(1.0f);

        } else {
            // Any unlock value other than "1" counts as locked; the main image is dimmed to 0.8
            // and the texts and intensity bar to 0.6.
            viewHolder.sport_unlock.setVisibility(View.GONE);
            viewHolder.sport_locked.setVisibility(View.VISIBLE);
            viewHolder.sport_zhezhao.setVisibility(View.VISIBLE);
            viewHolder.sport_item_image.setAlpha(0.8f);
            viewHolder.sport_item_title.setAlpha(0.6f);
            viewHolder.qiangdu.setAlpha(0.6f);
            viewHolder.qiangdu_include.setAlpha(0.6f);
            viewHolder.shijian.setAlpha(0.6f);
            viewHolder.sport_time.setAlpha(0.6f);
            viewHolder.dongzuo.setAlpha(0.6f);
            viewHolder.sport_count.setAlpha(0.6f);
        }

        // A new listener is set on each bind so a recycled row acts for its current position, and
        // the unlock value is checked again at tap time.
        convertView.setOnClickListener(v -> {
            if (list.get(position).getUnlock().equals("1")) {
                //跳转到指定运动
                Intent intent = new Intent(context, SportVideoDetailActivity.class);
                // All three extras are sent as strings, built with String.valueOf or by appending
                // an empty string.
                intent.putExtra("stage", String.valueOf(stage));
                intent.putExtra("intensity", list.get(position).getIntensity() + "");
                intent.putExtra("grade", list.get(position).getGrade() + "");
                context.startActivity(intent);
            } else {
                // A locked row at position 0, or beyond position 2, does nothing when tapped.
                if (position == 1) {
                    //提示中级阶段尚未解锁
                    PromptDialog.Builder builder = new PromptDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.sport_not_unlock_stage))
                            .setMessage(context.getResources().getString(R.string.sport_unlock_mid_stage_tips))
                            .setPositiveButton(context.getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else if (position == 2) {
                    //提示高级阶段尚未解锁
                    PromptDialog.Builder builder = new PromptDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.sport_not_unlock_stage))
                            .setMessage(context.getResources().getString(R.string.sport_unlock_hig_stage_tips))
                            .setPositiveButton(context.getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });

        return convertView;
    }

    /**
     * Looks up every child view of one inflated row once, including the nine intensity icons that
     * getView gathers into a list.
     */
    class ViewHolder {

        private TextView sport_item_title;
        private RecyclingImageView sport_item_image;
        private final ImageView sport_locked;
        private final ImageView sport_zhezhao;
        private final TextView sport_time;
        private final TextView sport_count;
        private final TextView sport_unlock;
        private final TextView qiangdu;
        private final TextView dongzuo;
        private final TextView shijian;
        private final View qiangdu_include;
        private final ImageView sport_qiangdu_img1;
        private final ImageView sport_qiangdu_img2;
        private final ImageView sport_qiangdu_img3;
        private final ImageView sport_qiangdu_img4;
        private final ImageView sport_qiangdu_img5;
        private final ImageView sport_qiangdu_img6;
        private final ImageView sport_qiangdu_img7;
        private final ImageView sport_qiangdu_img8;
        private final ImageView sport_qiangdu_img9;

        public ViewHolder(View view) {
            sport_item_title = (TextView) view.findViewById(R.id.sport_item_title);
            sport_item_image = (RecyclingImageView) view.findViewById(R.id.sport_item_image);
            sport_locked = (ImageView) view.findViewById(R.id.sport_locked);
            sport_zhezhao = (ImageView) view.findViewById(R.id.sport_zhezhao);
            sport_time = (TextView) view.findViewById(R.id.sport_time);
            sport_count = (TextView) view.findViewById(R.id.sport_count);
            sport_unlock = (TextView) view.findViewById(R.id.sport_unlock);
            qiangdu = (TextView) view.findViewById(R.id.qiangdu);
            dongzuo = (TextView) view.findViewById(R.id.dongzuo);
            shijian = (TextView) view.findViewById(R.id.shijian);
            qiangdu_include = view.findViewById(R.id.qiangdu_include);
            sport_qiangdu_img1 = (ImageView) view.findViewById(R.id.sport_qiangdu_img1);
            sport_qiangdu_img2 = (ImageView) view.findViewById(R.id.sport_qiangdu_img2);
            sport_qiangdu_img3 = (ImageView) view.findViewById(R.id.sport_qiangdu_img3);
            sport_qiangdu_img4 = (ImageView) view.findViewById(R.id.sport_qiangdu_img4);
            sport_qiangdu_img5 = (ImageView) view.findViewById(R.id.sport_qiangdu_img5);
            sport_qiangdu_img6 = (ImageView) view.findViewById(R.id.sport_qiangdu_img6);
            sport_qiangdu_img7 = (ImageView) view.findViewById(R.id.sport_qiangdu_img7);
            sport_qiangdu_img8 = (ImageView) view.findViewById(R.id.sport_qiangdu_img8);
            sport_qiangdu_img9 = (ImageView) view.findViewById(R.id.sport_qiangdu_img9);
        }
    }
}
