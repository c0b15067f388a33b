/*
 * Feeds a RecyclerView that lists weight, body-fat and skincare records grouped under date rows,
 * between a fixed header view and a footer text row. Adapter positions are offset by one: position
 * 0 is the header, the last position is the footer, and each position p in between shows
 * mList.get(p - 1), which is either a date separator or a record. Binding a record picks a rounded
 * or square card background from its neighbours' types and stores that drawable id as the view's
 * tag, so that remove and changeBg can later reshape the card next to a deleted row. Body-fat rows
 * keep their check results in Item.tag, and the click callback hands that tag to the listener.
 */
package com.calladex.health.function.weight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.skincare.model.Skincare;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserIndexAdapter extends RecyclerView.Adapter<UserIndexAdapter.ViewHolder>{
    /**
     * Only TYPE_ITEM and TYPE_SEPARATOR are ever stored in Item.type; the header and bottom types
     * come from the position alone in getItemViewType.
     */
    private static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_BOTTOM = 3;

    /**
     * Rows between header and footer in display order; list index i is shown at adapter position i
     * + 1.
     */
    private List<Item> mList = new ArrayList<>();
    private OnClickListener mListener;
    /**
     * The same header View instance is returned for every header holder instead of being inflated
     * again.
     */
    private View mHeaderView;
    /**
     * Built lazily by createFooterView and reused, so updateFooterView does nothing until the
     * footer row has been created once.
     */
    private TextView mFooterView;

    UserIndexAdapter(View headerView) {
        mHeaderView = headerView;
    }

    public void setOnClickListener(OnClickListener listener){
        this.mListener = listener;
    }

    /**
     * Record and date rows are inflated fresh, but the header and footer wrap the single stored
     * views; any type not matched falls through to the header view.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType){
            case TYPE_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_user_index_item, viewGroup, false);
                break;
            case TYPE_SEPARATOR:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_user_index_date, viewGroup, false);
                break;
            case TYPE_BOTTOM:
                createFooterView(viewGroup);
                view = mFooterView;
                break;
            default:
                view = mHeaderView;
        }
        return new ViewHolder(viewType, view);
    }

    private void createFooterView(View view) {
        // Returning early keeps the one footer instance, and with it any text already set by
        // updateFooterView.
        if (null != mFooterView) {
            return;
        }
        Context context = view.getContext();
        mFooterView = new TextView(context);
        // Full width and 50 dp tall, with centred 13 sp grey text.
        mFooterView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipTpx(context, 50)));
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setTextColor(Color.parseColor("#c7c7c7"));
        mFooterView.setBackgroundResource(R.color.background);
    }

    /**
     * The header needs no binding and the footer type matches no case below, so only date and
     * record rows are filled; index turns the adapter position back into a list index.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (0 == position) {
            return;
        }
        int index = position - 1;
        int type = getItemViewType(position);
        Item item;
        switch (type) {
            case TYPE_SEPARATOR:
                item = mList.get(index);
                String date = (String) item.value;
                holder.date.setText(date);
                break;
            case TYPE_ITEM:
                item = mList.get(index);
                // A Skincare.SkincareData entry has no weight figures, so its row shows its time
                // only.
                if (item.value instanceof Skincare.SkincareData) {
                    holder.adult.setVisibility(View.GONE);
                    holder.child.setVisibility(View.GONE);
                    holder.warn.setVisibility(View.GONE);
                    holder.time.setText(DateUtils.INSTANCE.format(((Skincare.SkincareData) item.value).getCtime(), "HH:mm"));
                    updateItemBg(holder, position);
                    break;
                }
                // Every record that is not a skincare entry is cast to Data.
                Data data = (Data) item.value;
                User user = UserConfig.getUser(data.getUserTag());
                //默认
                holder.statusUnit.setVisibility(View.GONE);
                holder.warn.setVisibility(View.GONE);
                holder.adult.setVisibility(View.VISIBLE);
                holder.child.setVisibility(View.GONE);
                holder.status.setText(R.string.bmii);
                // For a user counted as a child at the record's time, the child layout shows only
                // the weight, and no BMI or fat figures are computed.
                if(UserConfig.isChild(user, data.getCtime())){
                    holder.child.setVisibility(View.VISIBLE);
                    holder.adult.setVisibility(View.GONE);
                    String weightStr = UnitConfig.getStr(data.getWeightPkg());
                    holder.value.setText(weightStr);
                } else {
                    // total starts at 8 and drops by one for each normal check result, so 6 normal
                    // results leave 2 and the row reads "2" followed by the x_item_attention text;
                    // -1 marks a null result.
                    int total = 8;
                    if (data instanceof Weight) {
                        Weight weight = (Weight) data.perform();
                        holder.statusValue.setText(String.valueOf(weight.getBmi()));
                    } else {
                        BodyFat bodyFat = (BodyFat) data.perform();
                        //检查体成分参数是否异常
                        List<CheckResult> result = BodyFatUtils.checkBodyFat(bodyFat);
                        // Stored on the item so that a later click passes these same results to
                        // OnClickListener.onItemClick.
                        item.tag = result;
                        if (result == null) {
                            total = -1;
                        } else {
                            for (CheckResult checkResult : result) {
                                if (checkResult.normal) {
                                    total--;
                                }
                            }
                        }
                        // With no results the row falls back to BMI plus an incomplete-data
                        // warning, instead of the fat value.
                        if(total == -1) {
                            holder.statusValue.setText(String.valueOf(bodyFat.getBmi()));
                            holder.warn.setVisibility(View.VISIBLE);
                            holder.warnTv.setText(R.string.data_incomplete);
                        } else {
                            holder.statusUnit.setVisibility(View.VISIBLE);
                            // Fat is shown rounded to one decimal place by ZData.round.
                            holder.statusValue.setText(String.valueOf(ZData.round(bodyFat.getFat(), 1)));
                            holder.status.setText(R.string.fat);
                            if (total > 0) {
                                holder.warn.setVisibility(View.VISIBLE);
                                holder.warnTv.setText(total + holder.warnTv.getContext().getString(R.string.x_item_attention));
                            }
                        }
                    }
                }
                holder.time.setText(DateUtils.INSTANCE.format(data.getCtime(), "HH:mm"));
                holder.weight.setText(UnitConfig.getStr(data.getWeightPkg()));
                // Run on every bind so the card shape reflects the row's current neighbours.
                updateItemBg(holder, position);
                break;
        }
    }

    /**
     * Returns the live backing list, so changes made through it bypass add and remove and are not
     * announced to the RecyclerView.
     */
    public List<Item> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer; an empty list still yields 2.
        return mList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_BOTTOM;
        } else {
            // The footer check has to come before this lookup, because the footer position has no
            // list entry.
            return mList.get(position - 1).type;
        }
    }

    /**
     * Appends without notifying observers; addInfoItem, addSeparatorItem, addAll and clearData all
     * leave the refresh to the caller.
     */
    public void addInfoItem(Data info) {
        Item item = new Item();
        item.value = info;
        item.type = TYPE_ITEM;
        mList.add(item);
    }

    public void addInfoItem(Skincare.SkincareData info) {
        Item item = new Item();
        item.value = info;
        item.type = TYPE_ITEM;
        mList.add(item);
    }

    public void addSeparatorItem(String date) {
        Item item = new Item();
        item.value = date;
        item.type = TYPE_SEPARATOR;
        mList.add(item);
    }

    public void addAll(List<Item> list){
        mList.addAll(list);
    }

    public void clearData(){
        mList.clear();
    }
    /**
     * Puts a new record at the top under today's date. If list index 0 is already the today
     * separator (matched by its string), the record goes in at index 1; otherwise a today
     * separator is inserted at 0 and the record at 1. Example: [today, A] becomes [today, new, A],
     * and [yesterday, B] becomes [today, new, yesterday, B].
     */
    public void add(Data data) {
        synchronized (this) {
            String today = StringUtil.getById(R.string.today);
            if (mList.size() > 0 && today.equals(mList.get(0).value)) {
                Item item = new Item();
                item.value = data;
                item.type = TYPE_ITEM;
                mList.add(1, item);
                notifyDataSetChanged();
            } else {
                Item dateItem = new Item();
                dateItem.value = today;
                dateItem.type = TYPE_SEPARATOR;
                mList.add(0, dateItem);
                Item item = new Item();
                item.value = data;
                item.type = TYPE_ITEM;
                mList.add(1, item);
                notifyDataSetChanged();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the footer exists; null or empty text clears it to "".
     */
    void updateFooterView(String text) {
        if (null == mFooterView) {
            return;
        }
        mFooterView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    /**
     * Reads the entry before the item, so the item must be in the list below its date row. The
     * neighbouring card on screen is reshaped first, then the list changes and everything is
     * redrawn.
     */
    public void remove(RecyclerView list, Item item) {
        synchronized (this) {
            int index = mList.indexOf(item);
            // A record alone under its date, with a separator before it and the end or another
            // separator after it, is removed together with that date row; removing index first
            // keeps index - 1 pointing at the separator.
            if (TYPE_SEPARATOR == mList.get(index - 1).type && (index == mList.size() - 1 || TYPE_SEPARATOR == mList.get(index + 1).type)) {
                mList.remove(index);
                mList.remove(index - 1);
                notifyDataSetChanged();
            } else {
                // For the last of several records under a date, the record above sits at list
                // index - 1, which is adapter position index, and gets its bottom rounded.
                if (TYPE_ITEM == mList.get(index - 1).type && (index == mList.size() - 1 || TYPE_SEPARATOR == mList.get(index + 1).type)) {//是该日期下的最后一项
                    changeBg(list, index, true);
                } else if(TYPE_SEPARATOR == mList.get(index - 1).type){
                    // For the first of several records under a date, the next record is at list
                    // index + 1, which is adapter position index + 2, and gets its top rounded.
                    changeBg(list, index + 2, false); //更改下一项上背景
                }
                mList.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Reshapes a card that is on screen now, before the data refresh. position is an adapter
     * position, turned into a child index by subtracting the first visible position, and rows off
     * screen are skipped. A square card becomes bottom-rounded when isMove is true and top-rounded
     * otherwise; any other shape becomes fully round, so removing the only record below a
     * top-rounded card leaves that card round. Expects a LinearLayoutManager and a bg tag set by
     * updateItemBg.
     */
    private void changeBg(RecyclerView list, int position, boolean isMove) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        int start = layoutManager.findFirstVisibleItemPosition();
        if (position >= start && list.getChildAt(position - start) != null) {
            View view = list.getChildAt(position - start);
            RecyclerView.ViewHolder holder = list.getChildViewHolder(view);
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                if (viewHolder.type == TYPE_ITEM) {
                    View item = viewHolder.bg;
                    //当前View的背景
                    int tag = (int) item.getTag();
                    if (tag == R.drawable.selector_no_angle) {
                        item.setBackgroundResource(isMove ? R.drawable.selector_arc_bottom : R.drawable.selector_arc_top);
                    } else {
                        item.setBackgroundResource(R.drawable.selector_arc_round);
                    }
                }
            }
        }
    }

    /**
     * Picks the card shape from the neighbouring rows. Example with [date, A, B]: A at position 2
     * has a separator before it and a record after it, so it gets arc_top; B at position 3 equals
     * mList.size(), making it the last row above the footer, and with a record before it gets
     * arc_bottom. Position 1 sees the header type before it, which counts as a non-separator.
     */
    private void updateItemBg(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position - 1);
        int bg = 0;
        if (position == mList.size()) { //该item位于最底端
            if (TYPE_SEPARATOR == type) {//上一个view是分隔线
                bg = R.drawable.selector_arc_round;
            } else {
                bg = R.drawable.selector_arc_bottom;
            }
        } else {
            type = getItemViewType(position + 1);
            if (TYPE_SEPARATOR == getItemViewType(position - 1)) { //该item为该分隔线下第一个
                if (TYPE_ITEM == type) { //下一条类型是数据项
                    bg = R.drawable.selector_arc_top;
                } else {
                    bg = R.drawable.selector_arc_round;
                }
            } else {
                if (TYPE_ITEM == type) {
                    bg = R.drawable.selector_no_angle;
                } else { //下条类型为分隔线
                    bg = R.drawable.selector_arc_bottom;
                }
            }
        }
        // Looks up bg through itemView rather than the holder's bg field, because the parameter is
        // typed as a plain RecyclerView.ViewHolder.
        View item = holder.itemView.findViewById(R.id.bg);
        // The tag is saved so that changeBg can later read this card's current shape.
        item.setTag(bg);
        item.setBackgroundResource(bg);
    }

    /**
     * value holds a Data record, a Skincare.SkincareData or the date String of a separator; tag is
     * set only for body-fat records when they are bound.
     */
    class Item {
        int type;
        Object value;
        Object tag;
    }

    public interface OnClickListener {
        /**
         * 数据项点击回调
         *
         * @param id  该数据在数据库中的id，非Data类型时为null
         * @param tag 该项附带的体成分检查结果
         */
        void onItemClick(@Nullable String id, Object tag);

        /**
         * Only rows whose value is a Data record reach this callback.
         */
        void onItemLongClick(Item item);
    }


    /**
     * Finds only the views its own type uses: date rows get date, record rows get the rest, and
     * header or footer holders look up none.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int type;
        public View itemView;
        public View bg;
        TextView date;
        TextView time;
        TextView weight;
        TextView status;
        TextView statusValue;
        TextView statusUnit;
        TextView value;
        View adult;
        View child;
        View warn;
        TextView warnTv;

        private ViewHolder(int type, View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.type = type;
            switch (type) {
                case TYPE_SEPARATOR:
                    date = itemView.findViewById(R.id.date);
                    break;
                case TYPE_ITEM:
                    time = itemView.findViewById(R.id.time);
                    weight = itemView.findViewById(R.id.weight);
                    status = itemView.findViewById(R.id.status);
                    statusValue = itemView.findViewById(R.id.status_value);
                    statusUnit = itemView.findViewById(R.id.status_unit);
                    value = itemView.findViewById(R.id.value_tv);
                    adult = itemView.findViewById(R.id.adult_ll);
                    child = itemView.findViewById(R.id.child_ll);
                    warn = itemView.findViewById(R.id.warn);
                    warnTv = itemView.findViewById(R.id.warn_tv);
                    bg = itemView.findViewById(R.id.bg);
                    TextView unit = itemView.findViewById(R.id.unit);
                    // Unit labels are set once when the holder is created, not on each bind.
                    unit.setText(UnitConfig.getUnitStr());
                    TextView unitTv = itemView.findViewById(R.id.unit_tv);
                    unitTv.setText(UnitConfig.getUnitStr());
                    // Only record rows get click and long-click handling.
                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            if (null != mListener) {
                // getId is null for skincare rows, so the listener gets a null id there.
                mListener.onItemClick(getId(), getItem().tag);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            Item item = getItem();
            if (null != mListener && item.value instanceof Data) {
                mListener.onItemLongClick(item);
            }
            // Returns true so the long press counts as handled even when nothing is forwarded.
            return true;
        }

        /**
         * @return 该info在数据库中的id，
         * null如果该info没有id，即不是InfoItem类型
         */
        private String getId() {
            Object itemValue = getItem().value;
            if (itemValue instanceof Data) {
                // String concatenation turns the numeric id into text.
                return "" + ((Data) itemValue).getId();
            } else {
                return null;
            }
        }

        private Item getItem() {
            // Subtracting one skips the header row to reach the list entry.
            return mList.get(getLayoutPosition() - 1);
        }

    }
}
