/*
 * A RecyclerView adapter lists forehead temperature records grouped under date separator rows.
 * mList holds Item rows typed as record or separator. getItemCount adds one extra position: it is
 * an empty-view row when mList is empty, otherwise a footer TextView. Each record row gets a
 * rounded, square or half-rounded background chosen from its neighbours. That background id is
 * stored as a view tag so remove/changeBg can adjust visible neighbours directly. Record clicks
 * and long clicks, and separator delete clicks, are forwarded to OnClickListener.
 */
package com.calladex.health.function.forehead.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.function.forehead.model.ForeHeadItemData;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ForeheadItemHomeAdapter extends RecyclerView.Adapter<ForeheadItemHomeAdapter.ViewHolder> {
    /**
     * Holds only record and separator rows; the footer and empty rows exist only as extra adapter
     * positions.
     */
    private List<Item> mList = new ArrayList<>();
    /**
     * Built once and reused for every bottom row; updateFooterView writes into this view.
     */
    private TextView mFooterView;
    private static final int TYPE_EMPTY = 4;

    public static final int TYPE_ITEM = 1;
    private static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_BOTTOM = 3;

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private OnClickListener mListener;

    public interface OnClickListener {
        void onItemClick(String fid, Object tag);

        void onItemLongClick(Item item, int position);

        void onDeleteDay(Item item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_forehead_index_item, parent, false);
                break;
            case TYPE_SEPARATOR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_index_date, parent, false);
                break;
            case TYPE_BOTTOM:
                // Every footer holder wraps this same TextView instance.
                createFooterView(parent);
                view = mFooterView;
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view_forehead_main_list, parent, false);//获得空的布局
                break;
            default:
                return null;
        }
        return new ViewHolder(viewType, view);
    }

    private void createFooterView(View parent) {
        if (mFooterView != null)
            return;
        Context context = parent.getContext();

        mFooterView = new TextView(context);
        mFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipTpx(context, 50)));
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterView.setTextColor(Color.parseColor("#c7c7c7"));
        mFooterView.setBackgroundResource(R.color.background);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) return;
        int viewType = getItemViewType(position);
        // Empty and bottom rows have nothing to bind from mList.
        if (viewType == TYPE_EMPTY) return;
        switch (viewType) {
            case TYPE_ITEM:
                Item item = mList.get(position);
                if (item != null) {
                    if (item.value instanceof ForeHeadItemData) {
                        displayDataToItemView((ForeHeadItemData) item.value, holder);
                        updateItemBg(holder, position);
                    }
                }
                break;

            case TYPE_SEPARATOR:

                // A separator's value is its date label string.
                holder.date.setText((String) mList.get(position).value);
                holder.tv_delete.setVisibility(View.GONE);
                // The lambda captures the position at bind time and looks the row up again when
                // clicked.
                holder.tv_delete.setOnClickListener(view -> {
                    mListener.onDeleteDay(mList.get(position));
                });
                break;
        }
    }

    private void displayDataToItemView(ForeHeadItemData data, ViewHolder holder) {
        if (data == null) {
            return;
        }
        String time = "";
        // ctime is an epoch-millisecond string; an empty value shows "xx:xx".
        if (TextUtils.isEmpty(data.getCtime())) {
            time = "xx:xx";
        } else
            time = DateUtils.INSTANCE.format(Long.parseLong(data.getCtime()), "HH:mm");
        holder.time.setText(time);

        int unit = BodyTemperatureConfig.Companion.getUnit();
        holder.tv_unit.setText(unit == 1 ? "\u2103" : "\u2109");
        // Unit 1 shows centigrade; any other unit shows Fahrenheit. Both are cut to one decimal,
        // e.g. "98.64" → "98.6" and "37" → "37.0".
        String value = unit == 1 ? (data.centigrade.contains(".") ? data.centigrade.substring(0, data.centigrade.indexOf(".") + 2) : data.centigrade + ".0") :
                (data.fahrenheit.contains(".") ? data.fahrenheit.substring(0, data.fahrenheit.indexOf(".") + 2) : data.fahrenheit + ".0");
        holder.forhead.setText(value);
        holder.statusValue.setText(data.status);
        // is_med 1 selects the medicine icon; any other value shows the normal record icon.
        if (data.is_med == 1) {
            holder.iv_type.setImageResource(R.drawable.icon_temperature_medicine);
        } else {
            holder.iv_type.setImageResource(R.drawable.icon_forehead_home_list_item);
        }
        if (LanguageConfig.INSTANCE.isChinese()) {
            holder.tv_desc.setVisibility(View.VISIBLE);
        } else {
            holder.tv_desc.setVisibility(View.GONE);
        }

    }


    public List<Item> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // Plus one for the trailing footer, which becomes the empty view when mList is empty.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check runs first, so an empty list shows the empty view instead of the footer.
        if (getList().size() == 0 && position == 0) {
            return TYPE_EMPTY;
        }
        if (position == getItemCount() - 1)
            return TYPE_BOTTOM;
        return mList.get(position).type;
    }

    /**
     * type is TYPE_ITEM or TYPE_SEPARATOR. value holds the record or label, and tag is passed
     * unchanged to onItemClick.
     */
    public class Item {
        public int type;
        public Object value;
        public Object tag;
    }

    /**
     * Neither add method notifies the adapter, so callers refresh after building the list.
     */
    public void addInfoItem(ForeHeadItemData value) {
        Item item = new Item();
        item.value = value;
        item.type = TYPE_ITEM;
        mList.add(item);
    }

    public void addSeparatorItem(String value) {
        Item item = new Item();
        item.value = value;
        item.type = TYPE_SEPARATOR;
        mList.add(item);
    }


    public void clearData() {
        mList.clear();
    }

    /**
     * If row 0 is already the "today" separator, the new record is inserted at index 1 directly
     * beneath it, e.g. [today, A] → [today, new, A]. Otherwise a today separator is put at 0 and
     * the record at 1.
     */
    public void add(Data value) {
        synchronized (this) {
            String today = StringUtil.getById(R.string.today);
            if (mList.size() > 0 && today.equals(mList.get(0).value)) {
                Item item = new Item();
                item.value = value;
                item.type = TYPE_ITEM;
                mList.add(1, item);
                notifyDataSetChanged();
            } else {
                Item item = new Item();
                item.value = today;
                item.type = TYPE_SEPARATOR;
                mList.add(0, item);
                Item itemInfo = new Item();
                itemInfo.value = value;
                itemInfo.type = TYPE_ITEM;
                mList.add(1, itemInfo);
                notifyDataSetChanged();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until a bottom row has created the footer; null or empty text clears it.
     */
    public void updateFooterView(String message) {
        if (mFooterView == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        mFooterView.setText(message);
    }

    /**
     * 删除item
     */
    public void remove(RecyclerView recyclerView, Item remviewItem) {
        // If the record is the only one under its separator (the next row is another separator or
        // there is none), both rows are removed. Removing position first keeps position - 1
        // pointing at the separator. Otherwise a visible neighbour's background is adjusted before
        // removal: the previous record when the removed one ends its group, or the next record
        // when it starts its group.
        synchronized (this) {
            int position = mList.indexOf(remviewItem);
            if (position == -1) return;
            if (TYPE_SEPARATOR == mList.get(position - 1).type && (position == mList.size() - 1 || TYPE_SEPARATOR == mList.get(position + 1).type)) {
                mList.remove(position);
                mList.remove(position - 1);
                notifyDataSetChanged();
            } else {
                if (TYPE_ITEM == mList.get(position - 1).type && (position == mList.size() - 1 || TYPE_SEPARATOR == mList.get(position + 1).type)) {
                    changeBg(recyclerView, position - 1, true);
                } else if (TYPE_SEPARATOR == mList.get(position - 1).type) {
                    changeBg(recyclerView, position + 1, false);
                }
                mList.remove(position);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * 调整可见item的背景圆角
     */
    private void changeBg(RecyclerView recyclerView, int position, boolean isTop) {
        // Only on-screen rows are adjusted, by mapping the adapter position to a child index
        // through the first visible position. Off-screen rows get recomputed in updateItemBg when
        // bound. This needs a LinearLayoutManager and an int tag set by updateItemBg.
        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (position >= firstItem && recyclerView.getChildAt(position - firstItem) != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(position - firstItem));
            View itemView = holder.itemView;
            View view = itemView.findViewById(R.id.item_layout);
            if (view == null) return;
            int tag = (int) view.getTag();
            int bg;
            // A middle (square) row becomes the group's new bottom when isTop is true, or its new
            // top otherwise. A row that was an end of its group becomes fully round.
            if (R.drawable.selector_no_angle == tag) {
                bg = isTop ? R.drawable.selector_arc_bottom : R.drawable.selector_arc_top;
            } else {
                bg = R.drawable.selector_arc_round;
            }
            view.setBackgroundResource(bg);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView date;
        TextView tv_delete;
        TextView time;
        TextView forhead;
        TextView status;
        TextView statusValue;
        ImageView iv_type;
        TextView tv_desc;

        TextView value;
        public View itemView;
        TextView tv_unit;

        /**
         * Only the fields for the given view type are looked up; the rest stay null.
         */
        private ViewHolder(int type, View view) {
            super(view);
            itemView = view;
            switch (type) {
                case TYPE_ITEM:
                    time = (TextView) view.findViewById(R.id.item_time);
                    forhead = (TextView) view.findViewById(R.id.forhead);
                    status = (TextView) view.findViewById(R.id.status);
                    statusValue = (TextView) view.findViewById(R.id.status_value);
                    iv_type = (ImageView) view.findViewById(R.id.iv_type);
                    tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                    tv_unit = (TextView) view.findViewById(R.id.tv_unit);
                    view.setOnClickListener(this);
                    view.setOnLongClickListener(this);
                    break;
                case TYPE_SEPARATOR:
                    date = (TextView) view.findViewById(R.id.date);
                    tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Only record rows open details, passing the record's fid and the row's tag.
            if (mListener != null && getItem() != null) {
                Item itemValue = getItem();
                if (itemValue == null || itemValue.value == null) return;
                if (itemValue.value instanceof ForeHeadItemData) {
                    ForeHeadItemData data = (ForeHeadItemData) itemValue.value;
                    mListener.onItemClick(data.fid, getItem().tag);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            Item item = getItem();
            if (mListener != null && item.value != null) {
                if (item.value instanceof ForeHeadItemData) {
                    mListener.onItemLongClick(item, getLayoutPosition());
                }
            }
            // Always returns true, which consumes the long press so no click follows.
            return true;
        }

        private String getId() {
            Object object = getItem().value;
            if (object instanceof Data) {
                return ((Data) object).getId() + "";
            }
            return null;
        }

        private Item getItem() {
            // Uses the layout position, so footer or empty positions index past mList.
            return mList.get(getLayoutPosition());
        }
    }

    /**
     * 重新计算背景
     */
    private void updateItemBg(RecyclerView.ViewHolder holder, int position) {
        // The background depends on neighbours. After a separator, the row is top-rounded when a
        // record follows, otherwise fully round. After a record, the row is square when a record
        // follows, otherwise bottom-rounded. For the last record, the next position is the footer,
        // which is not a record.
        int prePosition = position - 1;

        int preType = getItemViewType(prePosition);

        int bg;
        if (position == mList.size()) {
            //最后一条
            bg = (TYPE_SEPARATOR == preType) ? R.drawable.selector_arc_round : R.drawable.selector_arc_bottom;
        } else {
            //中间
            int nextType = getItemViewType(position + 1);
            if (TYPE_SEPARATOR == preType) {
                bg = (TYPE_ITEM == nextType) ? R.drawable.selector_arc_top : R.drawable.selector_arc_round;
            } else {
                bg = (TYPE_ITEM == nextType) ? R.drawable.selector_no_angle : R.drawable.selector_arc_bottom;
            }
        }

        View view = holder.itemView.findViewById(R.id.item_layout);
        // Stores the chosen background id so changeBg can later tell square rows from end rows.
        view.setTag(bg);
        view.setBackgroundResource(bg);
    }
}
