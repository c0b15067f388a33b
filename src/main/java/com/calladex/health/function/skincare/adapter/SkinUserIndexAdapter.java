/*
 * Shows skincare session records in a RecyclerView, grouped under date separator rows, with one
 * placeholder row when there is nothing to show. Every row is an Item in mList. Its type picks the
 * layout in onCreateViewHolder, the views the ViewHolder looks up, and the binding in
 * onBindViewHolder. Callers append a separator and then its records with addSeparatorItem and
 * addInfoItem, and add and remove keep that grouping when a record arrives or goes. Clicks and
 * long clicks on record rows go to the registered OnClickListener, which reads the Item at the
 * clicked layout position.
 */
package com.calladex.health.function.skincare.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.function.skincare.model.Skincare;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.FontUtils;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SkinUserIndexAdapter extends RecyclerView.Adapter<SkinUserIndexAdapter.ViewHolder> {


    /**
     * Flat list of rows in display order, where each separator is followed by the records for its
     * date. add, remove and the background logic all rely on that order.
     */
    private  List<SkinUserIndexAdapter.Item>mList=new ArrayList<>();
    private OnClickListener mListener;

    /**
     * Returns the live list, not a copy. See separatorPos for when it is filled.
     */
    public List<Integer> getSeparatorPosList() {
        return separatorPos;
    }

    /**
     * Adapter positions of separator rows, recorded as they are bound. It holds only separators
     * that have been displayed at least once, and the contains() check keeps each position listed
     * once.
     */
    private List<Integer>separatorPos=new ArrayList<>();;
    /**
     * Date carried from one bind to the next. Record rows set it from their ctime and separator
     * rows from their text, and every bound row stores it as its view tag.
     */
    private String itemDate="";
    /**
     * 列表中年月日条目对应的key
     */
    public static final int TAG_KEY_DATE = 17;

    /**
     * Values of Item.type and of getItemViewType. Only TYPE_SEPARATOR is public, so outside code
     * can compare against it to recognise date rows.
     */
    private static final int TYPE_ITEM = 1;
    public  static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_EMPTY_VIEW = 3;

    public void setOnClickListener(SkinUserIndexAdapter.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public SkinUserIndexAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any view type other than item or separator, including the empty type, gets the
        // placeholder layout.
        switch (viewType){
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_skin_user_index_item, parent,false);
                break;
            case TYPE_SEPARATOR:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_index_date, parent,false);
                break;
            case TYPE_EMPTY_VIEW:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_index_emptyview, parent,false);

        }

        // The view type is passed on so the holder looks up only the views that this layout
        // contains.
        return new SkinUserIndexAdapter.ViewHolder(viewType, v);
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing. This covers an empty list and
     * any position outside 0..size-1, such as the placeholder's position 0.
     */
    public SkinUserIndexAdapter.Item getItem(int position){
        if (mList == null || mList.size() == 0
                || position<0 || position >= mList.size()){
            return null;
        }

        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(SkinUserIndexAdapter.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)){
            case TYPE_ITEM:
                Skincare.SkincareData data= (Skincare.SkincareData) mList.get(position).value;
                // Shown as month/day and time. An empty formatted result clears the text, so a
                // recycled row does not keep the previous record's time.
                String when = DateUtils.INSTANCE.format(data.getCtime(), "MM/dd HH:mm");
                if(TextUtils.isEmpty(when)){
                    viewHolder.time.setText("");
                }else{
                    viewHolder.time.setText(when);
                }
                viewHolder.mDurationTv.setText(data.getWhen_long());
                FontUtils.getInstance().replaceFontToDinMedium(viewHolder.time);
                FontUtils.getInstance().replaceFontToDinBold(viewHolder.mDurationTv);
                FontUtils.getInstance().replaceFontToDinBold(viewHolder.mPositionTv);
                // Stores the full year/month/day of this record as the date used for the row tag
                // below.
                itemDate=DateUtils.INSTANCE.format(data.getCtime(), "yyyy/MM/dd");
                setIconAndModeWithType(viewHolder,data);
                break;
            case TYPE_SEPARATOR:
                // Separator rows hold the display string given to addSeparatorItem or add.
                itemDate = (String) mList.get(position).value;
                viewHolder.date.setText(itemDate);
                if (!separatorPos.contains(position)){
                    separatorPos.add(position);
                }
                viewHolder.self.setOnClickListener(null);
                break;
            default:
                break;
        }

        // Every row, including the placeholder, is tagged with itemDate. That is the date of this
        // row or, for the placeholder, of the last row bound.
        viewHolder.self.setTag(itemDate);
    }

    /**
     * Maps the numeric type string to an icon and a mode label. parseInt throws
     * NumberFormatException on a non-numeric value, and any number outside 1 to 8 changes neither
     * view.
     */
    private void setIconAndModeWithType(SkinUserIndexAdapter.ViewHolder viewHolder,Skincare.SkincareData data) {
        switch (Integer.parseInt(data.getType())) {
            case 1:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_morning);
                viewHolder.mPositionTv.setText(R.string.morning_nursing_model);
                break;
            case 2:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_longterm);
                viewHolder.mPositionTv.setText(R.string.care_plan_details);
                break;
            case 3:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_quick);
                viewHolder.mPositionTv.setText(R.string.default_mode);
                break;
            case 4:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_anti_wrinkle);
                viewHolder.mPositionTv.setText(R.string.nursing_model_wrinkle);
                break;
            case 5:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_slim);
                viewHolder.mPositionTv.setText(R.string.nursing_model_sharpface);
                break;
            case 6:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_white);
                viewHolder.mPositionTv.setText(R.string.nursing_model_repairskin);
                break;
            case 7:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_vibe);
                viewHolder.mPositionTv.setText(R.string.nursing_model_spainput);
                break;
            case 8:
                viewHolder.icon.setImageResource(R.drawable.health_beauty_self_setting);
                viewHolder.mPositionTv.setText(R.string.advanced_custom_skin_care);
                break;
        }
    }

    /**
     * Returns the backing list itself, so changes made through it do not call
     * notifyDataSetChanged.
     */
    public List<Item> getList() {
        return mList;
    }

    /**
     * An empty list still reports one row so the placeholder is shown. For example, 0 items gives
     * a count of 1 and 5 items a count of 5.
     */
    @Override
    public int getItemCount() {
        if (mList.size() == 0){
            return 1;
        }

        return mList.size();
    }

    /**
     * Position 0 of an empty list is the placeholder. Otherwise the type stored in that Item is
     * returned.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mList.size() == 0){
            return TYPE_EMPTY_VIEW;
        }
        return mList.get(position).type;
    }

    /**
     * Appends without notifying the adapter, so the caller triggers a refresh once a batch of rows
     * is built.
     */
    public void addInfoItem(Skincare.SkincareData data){
        Item item1 = new Item();
        item1.value = data;
        item1.type = TYPE_ITEM;

        mList.add(item1);
    }
    /**
     * Appends a date row without notifying. Records appended next belong under this date.
     */
    public void addSeparatorItem(String data){
        Item item1 = new Item();
        item1.value = data;
        item1.type = TYPE_SEPARATOR;

        mList.add(item1);
    }

    /**
     * Empties the rows without notifying the adapter.
     */
    public void clearData(){
        mList.clear();
    }

    /**
     * Puts a new record at the top, under a separator whose value is the localized today string.
     * If row 0 already holds that string, the record goes to index 1, above older records of the
     * day: [today, r1] becomes [today, r2, r1]. Otherwise a today separator is inserted first:
     * [sepX, r1] becomes [today, r2, sepX, r1].
     */
    public void add(Data data) {
        // Only add and remove lock the adapter; the other mutators do not.
        synchronized (this) {
            String today = StringUtil.getById(R.string.today);
            // equals is called on today, so a row 0 value that is not that String simply fails the
            // match.
            if (mList.size() > 0 && today.equals(mList.get(0).value)) {
                Item item = new Item();
                item.value = data;
                item.type = TYPE_ITEM;

                mList.add(1, item);
                notifyDataSetChanged();
            } else {
                Item item1 = new Item();
                item1.value = today;
                item1.type = TYPE_SEPARATOR;

                mList.add(0, item1);

                Item item2 = new Item();
                item2.value = data;
                item2.type = TYPE_ITEM;

                mList.add(1, item2);
                notifyDataSetChanged();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes one record and, when it is the only record under its date, its separator too. The
     * item must be in the list and must sit below a separator or another record, since the row at
     * pos-1 is always read.
     */
    public void remove(RecyclerView listView, Item item){
        synchronized(this){
            int pos = mList.indexOf(item);

            // 该日期下只剩这一条时，连同日期分隔条目一起移除
            if (TYPE_SEPARATOR == mList.get(pos-1).type
                    && (pos == mList.size()-1 || TYPE_SEPARATOR == mList.get(pos+1).type)){
                // The record goes first, then the separator, because removing index pos-1 first
                // would shift the record into pos-1. For example, removing r1 from [S1, r1, S2,
                // r2]: pos is 1 and its neighbours are S1 and S2, so rows 1 then 0 are removed,
                // leaving [S2, r2].
                mList.remove(pos);
                mList.remove(pos-1);
                notifyDataSetChanged();

            }else{
                mList.remove(pos);
                notifyDataSetChanged();
            }

        }
    }
    /**
     * Recomputes the rounded background of an on-screen row from the tag that updateItemBg stored
     * on its R.id.lin view. It needs a LinearLayoutManager and returns early for rows above the
     * first visible one.
     */
    private void changeBg(RecyclerView listView, int pos, boolean isTop){
        int start = ((LinearLayoutManager)listView.getLayoutManager()).findFirstVisibleItemPosition();
        if (pos < start){
            return;
        }

        // Child index is the adapter position minus the first visible position. For example,
        // position 7 with 5 first visible is child 2.
        View convertView = listView.getChildAt(pos-start);
        RecyclerView.ViewHolder viewHolder = listView.getChildViewHolder(convertView);

        View itemView = viewHolder.itemView.findViewById(R.id.lin);
        Integer tag = (Integer) itemView.getTag();

        // A row drawn square gets only one rounded edge: the bottom one when isTop is set, the top
        // one otherwise. Any other background becomes fully rounded.
        if (tag == R.drawable.selector_no_angle){
            itemView.setBackgroundResource(isTop?
                    R.drawable.selector_arc_bottom : R.drawable.selector_arc_top);
        }else{
            itemView.setBackgroundResource(R.drawable.selector_arc_round);
        }
    }
    /**
     * Picks the row background from its neighbours. A separator above and a record below gives a
     * top arc, records on both sides give no corners, and a record above with no record below
     * gives a bottom arc. The remaining cases are fully rounded. The chosen id is also kept as the
     * tag that changeBg reads.
     */
    private void updateItemBg(SkinUserIndexAdapter.ViewHolder viewHolder, int pos){
        int prev = getItemViewType(pos-1);
        int backgroundResId = R.drawable.selector_arc_round;

        if (pos == mList.size()){
            if (TYPE_SEPARATOR != prev){
                backgroundResId = R.drawable.selector_arc_bottom;
            }

        }else{
            int next = getItemViewType(pos+1);
            if (TYPE_SEPARATOR == prev){
                if (TYPE_ITEM == next){
                    backgroundResId = R.drawable.selector_arc_top;
                }
            }else{
                if (TYPE_ITEM == next){
                    backgroundResId = R.drawable.selector_no_angle;
                }else{
                    backgroundResId = R.drawable.selector_arc_bottom;
                }
            }
        }

        View itemView = viewHolder.itemView.findViewById(R.id.lin);
        itemView.setTag(backgroundResId);
        itemView.setBackgroundResource(backgroundResId);
    }

    /**
     * Looks up only the views of its own layout, so fields for the other row types stay null. Only
     * record rows get click and long-click handlers.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        ImageView icon;
        TextView mPositionTv;
        TextView mDurationTv;
        TextView time;
        TextView date;
        View self;
        private ViewHolder(int viewType,View itemView) {
            super(itemView);

            switch (viewType){
                case TYPE_ITEM:
                    icon = (ImageView) itemView.findViewById(R.id.icon);
                    time = (TextView) itemView.findViewById(R.id.tv_content);
                    mPositionTv = (TextView) itemView.findViewById(R.id.tv_position);
                    mDurationTv = (TextView) itemView.findViewById(R.id.tv_when);
                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                    break;
                case TYPE_SEPARATOR:
                    date = (TextView) itemView.findViewById(R.id.tv_time);
                    break;
                case TYPE_EMPTY_VIEW:
                default:
                    if(itemView==null) return;
                    View iv = itemView.findViewById(R.id.imageView);
                    if(iv==null) return;
                    ((ImageView)iv).setImageResource(R.drawable.homepage_planlist_no_data);

            }

            self = itemView;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the record's id and the Item value at the current layout position.
                mListener.onItemClick(getId(),mList.get(getLayoutPosition()).value);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true to consume the long press. The listener only hears of rows whose value
            // is a Skincare.SkincareData.
            Item item = getItem();
            if (mListener != null){
                if (item.value instanceof Skincare.SkincareData) {
                    mListener.onItemLongClick(item);
                }
            }

            return true;
        }

        /**
         * Returns the record's sid as text, or null when the row's value is not a
         * Skincare.SkincareData.
         */
        private String getId() {
            Object value = getItem().value;
            if (value instanceof Skincare.SkincareData) {
                return ((Skincare.SkincareData) value).getSid()+"";
            }
            return null;
        }

        /**
         * Uses the layout position, meaning the row as currently laid out, to index mList.
         */
        private Item getItem() {
            return mList.get(getLayoutPosition());
        }

    }

    /**
     * Receives record taps with the sid and value, and long presses with the whole Item.
     */
    public interface OnClickListener {
        void onItemClick(String id,Object object);

        void onItemLongClick(Item item);
    }

    /**
     * One list row: type is one of the TYPE_ constants, and value is the data bound for it.
     */
    public class Item {

        /** item的类型: 内容, 日期, 空视图 */
        int type;

        /**
         * Holds a data object for record rows and a display String for separator rows.
         */
        public Object value;
        @SuppressWarnings("unused")
        Object tag;
    }


}
