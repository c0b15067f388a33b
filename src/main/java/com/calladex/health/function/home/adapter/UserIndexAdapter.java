/*
 * Feeds the home record list: a fixed header view at adapter position 0, one row per mList entry,
 * then a footer text row, so adapter position p maps to mList index p - 1. mList mixes date
 * separators and measurement entries, and each measurement row picks a rounded background from the
 * types of its neighbours so a date's records read as one card. add and remove edit mList while
 * keeping those backgrounds right, and clicks go out through OnClickListener.
 */
package com.calladex.health.function.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserIndexAdapter extends RecyclerView.Adapter<UserIndexAdapter.ViewHolder> {
    /**
     * Header and bottom types come from position; item and separator come from the Item.type
     * stored in mList.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_BOTTOM = 3;

    private View mHeaderView;
    private TextView mFooterView;
    private OnClickListener mListener;

    /**
     * Separators and data rows in display order; the header and footer are not in it.
     */
    private List<Item> mList = new ArrayList<>();

    UserIndexAdapter(@NonNull View headerView) {
        mHeaderView = headerView;
    }

    void clearData() {
        mList.clear();
    }

    /**
     * Appends without notifying the adapter; callers refresh it after filling the list.
     */
    void addInfoItem(Data data) {
        Item item = new Item();
        item.value = data;
        item.type = TYPE_ITEM;
        mList.add(item);
    }

    void addSeparatorItem(String separator) {
        Item item = new Item();
        item.value = separator;
        item.type = TYPE_SEPARATOR;
        mList.add(item);
    }

    public List<Item> getList() {
        return mList;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        // Example: with three entries getItemCount is 5, so position 0 is the header, 4 the
        // bottom, and 1 to 3 read mList indexes 0 to 2.
        if (position == getItemCount() - 1) {
            return TYPE_BOTTOM;
        }

        return mList.get(position - 1).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = mHeaderView;
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_index_item, parent, false);
                break;
            case TYPE_SEPARATOR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_index_date, parent, false);
                break;
            case TYPE_BOTTOM:
                // The footer is built once and reused; updateFooterView has no effect before this
                // runs.
                createFooterView(parent);
                view = mFooterView;
                break;

            default:
                view = mHeaderView;
                break;
        }

        return new ViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }

        // Shift to the mList index; getItemViewType is still asked with the adapter position.
        position -= 1;
        switch (getItemViewType(position + 1)) {
            case TYPE_ITEM:
                Item item = mList.get(position);
                Data value = (Data) item.value;
                User user = UserConfig.getUser(value.getUserTag());
                // Recycled holders keep old visibility and text, so each item bind resets to the
                // adult BMI layout before the branches below change it.
                holder.statusUnit.setVisibility(View.GONE);
                holder.warn.setVisibility(View.GONE);
                holder.adult.setVisibility(View.VISIBLE);
                holder.child.setVisibility(View.GONE);
                holder.status.setText(R.string.bmi);

                // Children show only the weight text; adults with type 0 data show the Weight BMI,
                // and any other type is read as BodyFat.
                if (UserConfig.isChild(user, value.getCtime())) {
                    holder.child.setVisibility(View.VISIBLE);
                    holder.adult.setVisibility(View.GONE);
                    holder.value.setText(UnitConfig.getStr(value));
                } else if (value.getType() == 0) {
                    Weight weight = (Weight) value.perform();
                    holder.statusValue.setText(String.valueOf(weight.getBmi()));
                } else {
                    BodyFat bodyFat = (BodyFat) value.perform();
                    List<CheckResult> checkResultsList = BodyFatUtils.checkBodyFat(bodyFat);
                    // Kept on the Item so a click can hand the check results to the listener.
                    item.tag = checkResultsList;
                    // warn starts at 8 and loses one per normal result, e.g. 8 results with 5
                    // normal leave 3; -1 marks a missing result list, which shows BMI with the
                    // incomplete-data text.
                    int warn = checkResultsList == null ? -1 : 8;
                    if (checkResultsList != null) {
                        for (CheckResult checkResult : checkResultsList) {
                            if (checkResult.normal) {
                                warn--;
                            }
                        }
                    }

                    if (warn == -1) {
                        holder.statusValue.setText(String.valueOf(bodyFat.getBmi()));
                        holder.warn.setVisibility(View.VISIBLE);
                        holder.warnTv.setText("数据不全");
                    } else {
                        holder.statusUnit.setVisibility(View.VISIBLE);
                        // With results, the fat value rounded to one decimal replaces BMI, and the
                        // warning shows only when warn is above zero.
                        holder.statusValue.setText(String.valueOf(ZData.round(bodyFat.getFat(), 1)));

                        holder.status.setText(R.string.fat);
                        if (warn > 0) {
                            holder.warn.setVisibility(View.VISIBLE);
                            String warnStr = warn + "项注意";
                            holder.warnTv.setText(warnStr);
                        }
                    }
                }

                holder.time.setText(DateUtils.format(value.getCtime(), "HH:mm"));
                holder.weight.setText(UnitConfig.getStr(value));

                // Passes the adapter position again, since updateItemBg reads neighbours by
                // adapter position.
                updateItemBg(holder, position + 1);
                break;
            case TYPE_SEPARATOR:
                holder.date.setText((String) mList.get(position).value);

                break;
            case TYPE_BOTTOM:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and bottom, so an empty list still yields 2.
        return mList.size() + 2;
    }

    /**
     * Picks the card shape from the rows above and below. Example for mList [date, A, B, date, C]
     * at adapter positions 1 to 5: A has a separator above and an item below, so top arc; B has an
     * item above and a separator below, so bottom arc; C is last with a separator above, so fully
     * round.
     */
    private void updateItemBg(ViewHolder holder, int position) {
        int bgResId = R.drawable.selector_arc_round;
        int position2 = getItemViewType(position - 1);
        // position equal to mList.size() is the last list row, whose next adapter row is the
        // bottom.
        if (position == mList.size()) {
            if (TYPE_SEPARATOR != position2) {
                bgResId = R.drawable.selector_arc_bottom;
            } else {
                bgResId = R.drawable.selector_arc_round;
            }
        } else {
            int position3 = getItemViewType(position + 1);
            if (TYPE_SEPARATOR == position2) {
                if (TYPE_ITEM == position3) {
                    bgResId = R.drawable.selector_arc_top;
                } else {
                    bgResId = R.drawable.selector_arc_round;
                }
            } else {
                if (TYPE_ITEM == position3) {
                    bgResId = R.drawable.selector_no_angle;
                } else {
                    bgResId = R.drawable.selector_arc_bottom;
                }
            }
        }

        View llContent = holder.itemView.findViewById(R.id.ll_content);
        // The chosen id is kept as the tag so changeBg can later tell a middle row from an end
        // row.
        llContent.setTag(bgResId);
        llContent.setBackgroundResource(bgResId);
    }

    private void createFooterView(ViewGroup parent) {
        if (mFooterView != null) {
            return;
        }

        Context context = parent.getContext();
        // A plain TextView, 50dp tall with centred 13sp text, serves as the bottom row.
        mFooterView = new TextView(context);
        mFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dipTpx(context, 50)));
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setTextColor(Color.parseColor("#c7c7c7"));
        mFooterView.setBackgroundResource(R.color.background);
    }

    void updateFooterView(String status) {
        if (mFooterView == null) {
            return;
        }

        // Null or empty status clears the footer text.
        if (TextUtils.isEmpty(status)) {
            status = "";
        }

        mFooterView.setText(status);
    }

    /**
     * Only the fields for its view type are looked up; header and bottom holders leave them all
     * null.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView date;
        View warn;
        TextView warnTv;
        View adult;
        View child;

        TextView time;
        TextView weight;

        TextView status;
        TextView statusValue;
        TextView statusUnit;

        TextView value;

        private ViewHolder(int viewType, View itemView) {
            super(itemView);

            switch (viewType) {
                case TYPE_ITEM:
                    time = (TextView) itemView.findViewById(R.id.tv_time);
                    weight = (TextView) itemView.findViewById(R.id.weight_tv);

                    status = (TextView) itemView.findViewById(R.id.status_tv);
                    statusValue = (TextView) itemView.findViewById(R.id.status_value_tv);
                    statusUnit = (TextView) itemView.findViewById(R.id.status_unit_tv);

                    value = (TextView) itemView.findViewById(R.id.value_tv);

                    adult = itemView.findViewById(R.id.adult_ll);
                    child = itemView.findViewById(R.id.child_ll);
                    warn = itemView.findViewById(R.id.warn_ll);
                    warnTv = (TextView) itemView.findViewById(R.id.warn_tv);

                    ((TextView) itemView.findViewById(R.id.weight_unit_tv)).setText(UnitConfig.getUnitStr());
                    ((TextView) itemView.findViewById(R.id.unit_tv)).setText(UnitConfig.getUnitStr());

                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                    break;
                case TYPE_SEPARATOR:
                    date = (TextView) itemView.findViewById(R.id.tv_date);
                    break;
                case TYPE_BOTTOM:
                    break;
            }
        }

        private String getId() {
            Item item = getItem();
            Object object = item.value;
            if (object instanceof Data) {
                // The Data id as a string; separators yield null.
                return "" + ((Data) object).getId();
            }

            return null;
        }

        private Item getItem() {
            // Layout position minus one for the header row.
            return mList.get(getLayoutPosition() - 1);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // tag is the body-fat check list from the last bind, or null for rows that never
                // set it.
                mListener.onItemClick(getId(), getItem().tag);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Item item = getItem();
            if (mListener != null && item.value instanceof Data) {
                mListener.onItemLongClick(item);
            }
            // Returns true so the long press is consumed even when no listener acts on it.
            return true;
        }
    }

    /**
     * Synchronized on the adapter, like remove. Afterwards adapter positions 2 and 3, the new
     * record and the one below it, are rebound so their backgrounds are recomputed.
     */
    public void add(Data data) {
        synchronized (this) {
            String today = StringUtil.getById(R.string.today);
            // With the today separator already first, the record goes at list index 1, adapter
            // position 2; otherwise a new today separator and the record take list indexes 0 and
            // 1, adapter positions 1 and 2.
            if (mList.size() > 0 && today.equals(mList.get(0).value)) {
                Item dataItem = new Item();
                dataItem.value = data;
                dataItem.type = TYPE_ITEM;
                // 头部数据
                mList.add(1, dataItem);
                notifyItemInserted(2);
            } else {
                Item todayItem = new Item();
                todayItem.value = today;
                todayItem.type = TYPE_SEPARATOR;
                mList.add(0, todayItem);

                Item dataItem = new Item();
                dataItem.value = data;
                dataItem.type = TYPE_ITEM;
                mList.add(1, dataItem);
                notifyItemRangeInserted(1, 2);
            }

            // 更新第2、3条bg
            notifyItemRangeChanged(2, 2);
        }
    }

    /**
     * The item must sit in mList past index 0, since the entry before it is read.
     */
    public void remove(RecyclerView recyclerView, Item item) {
        synchronized (this) {
            int remove = mList.indexOf(item);
            int preItem = remove - 1;
            // A record alone under its date takes its separator with it: removing the record first
            // keeps preItem pointing at the separator, and the two adapter rows start at preItem +
            // 1, which equals remove.
            if (TYPE_SEPARATOR == mList.get(preItem).type
                    && (remove == mList.size() - 1
                    || TYPE_SEPARATOR == mList.get(remove + 1).type)) {
                // item 为当前分组第一条数据 且为最后一条数据 或 下一条为分组标题，同时移除当前和分组标题
                mList.remove(remove);
                mList.remove(preItem);
                notifyItemRangeRemoved(remove, 2);
            } else {
                // 更改背景
                if (TYPE_ITEM == mList.get(preItem).type &&
                        (remove == mList.size() - 1 || TYPE_SEPARATOR == mList.get(remove + 1).type)) {
                    // 末尾
                    changeBg(recyclerView, remove, true);
                } else if (TYPE_SEPARATOR == mList.get(preItem).type) {
                    // When the record ended its group, the row above, at adapter position remove,
                    // becomes the new end; when it opened the group, the row below, at adapter
                    // position remove + 2, becomes the new start. Middle records need no change.
                    changeBg(recyclerView, remove + 2, false);
                }

                mList.remove(remove);
                // The list index plus one is the removed row's adapter position.
                notifyItemRemoved(remove + 1);
            }
        }
    }

    // 改变背景(在recyclerView加载完成后才能使用)
    private void changeBg(RecyclerView recyclerView, int removeIndex, boolean isEnd) {
        // Rows off screen are skipped; they get their background from updateItemBg when next
        // bound.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        if (removeIndex >= firstVisiblePosition && recyclerView.getChildAt(removeIndex - firstVisiblePosition) != null) {
            // 需要刷新的是可见的
            View view = recyclerView.getChildViewHolder(recyclerView.getChildAt(removeIndex - firstVisiblePosition)).itemView;
            View llContent = view.findViewById(R.id.ll_content);

            // A middle row becomes the new end or start arc, and a row that already had one arc
            // becomes fully round.
            if ((Integer) llContent.getTag() == R.drawable.selector_no_angle) {
                llContent.setBackgroundResource(isEnd ? R.drawable.selector_arc_bottom : R.drawable.selector_arc_top);
            } else {
                llContent.setBackgroundResource(R.drawable.selector_arc_round);
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onItemClick(String id, Object tag);

        void onItemLongClick(Item item);
    }

    /**
     * value is a Data for record rows and a String date for separators; tag holds check results
     * set during binding.
     */
    class Item {
        int type;
        Object tag;
        Object value;
    }
}
