/*
 * Shows food rows for several screens chosen by tag. Tags "0" and "3" list foods by name, "1"
 * lists favourites by food_name, and "2" is a category list with icons whose taps go to a host
 * JiluAddFoodActivity. It builds on BaseQuickAdapter with load-more support but inflates its own
 * layout per tag. For the other tags, a tap opens ChoiceFoodIntakePop, first behind a warning
 * dialog when the food carries a can-eat level and a prompt and the app is in Chinese. The chosen
 * amount is posted as an AddFoodSearchEvent on RxBus, and long presses on tag "1" post a
 * CollectLongClickEvent. The user's stage flag, read at construction, sets the badge texts and the
 * dialog title prefix.
 */
package com.calladex.health.function.nutrition.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.http.RequestQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.image.ImageLoader;
import com.calladex.health.widget.RecyclingImageView;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.nutrition.model.AddFoodSearchEvent;
import com.calladex.health.function.nutrition.model.CollectLongClickEvent;
import com.calladex.health.function.nutrition.model.FoodCheckedListBean;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;
import com.calladex.health.function.nutrition.view.JiluAddFoodActivity;
import com.calladex.health.widget.ChoiceFoodIntakePop;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.LoadingDialog;

import java.util.List;

public class MyOftenRecyclerAdapter extends BaseQuickAdapter<YingYangMyOftenBean, MyOftenRecyclerAdapter.CollectViewHolder> implements LoadMoreModule {
    private List<YingYangMyOftenBean> myOftenBeanList;
    private LayoutInflater inflater;
    Activity mActivity;
    private String canEat;
    /**
     * Written by each view holder's constructor from myFlag. It stays null when the flag is not
     * "0", "2" or "3".
     */
    private String nowFlag;
    /**
     * Set on tap only for can values "0" and "1". It is not cleared between taps.
     */
    private String canEatLevel;
    private LoadingDialog dialog;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    YingYangMyOftenBean itemBean;
    /**
     * Replaced in the constructor by the stored stage flag for the current user.
     */
    private String myFlag = "0";
    FoodCheckedListBean foodBean;
    String tag;
    private String canEatClick = "";


    public MyOftenRecyclerAdapter(Activity activity, List<YingYangMyOftenBean> myOftenBeanList, String tag) {
        // The superclass receives the same list reference that is also kept in myOftenBeanList, so
        // positions in both always match.
        super(R.layout.haohao_yingyang_myoften, myOftenBeanList);
        mActivity = activity;
        this.tag = tag;
        this.myOftenBeanList = myOftenBeanList;
        inflater = activity.getLayoutInflater();
        if (dialog == null) {
            this.dialog = new LoadingDialog(mActivity);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(mActivity);
        }
        // This must run before any holder is created, because the CollectViewHolder constructor
        // reads myFlag to set the badge texts and nowFlag.
        myFlag = UserProfileConfig.INSTANCE.getUserStageFlag(TokenConfig.getUid());
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Tag "2" uses the category layout and every other tag uses the often layout. Views absent
        // from the chosen layout come back null from findViewById, so each tag branch below
        // touches only views its own layout has.
        if (tag.equals("2")) {
            view = inflater.inflate(R.layout.haohao_yingyang_mysort, null);
        } else {
            view = inflater.inflate(R.layout.haohao_yingyang_myoften, null);
        }
        return new CollectViewHolder(view);
    }

    @Override
    protected void convert(CollectViewHolder holder, YingYangMyOftenBean item) {
        itemBean = item;
        // Captured at bind time. Both listeners below use this value to index myOftenBeanList.
        int layoutPosition = holder.getLayoutPosition();
        if (itemBean == null) {
            return;
        }
        canEat = itemBean.getCan();
        // The can-eat badge shows only for non-sort tags in Chinese. "2" hides it, "0" shows the
        // bunengchi label and "1" shows the shenchi label. Null, empty or other values leave the
        // badge hidden.
        if (!tag.equals("2") && LanguageConfig.INSTANCE.isChinese()) {
            if (!TextUtils.isEmpty(canEat) && canEat.equals("2")) {
                holder.can_eat_rl.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(canEat) && canEat.equals("0")) {
                holder.can_eat_rl.setVisibility(View.VISIBLE);
                holder.can_eat_list_bunengchi.setVisibility(View.VISIBLE);
                holder.can_eat_list_shenchi.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(canEat) && canEat.equals("1")) {
                holder.can_eat_rl.setVisibility(View.VISIBLE);
                holder.can_eat_list_bunengchi.setVisibility(View.GONE);
                holder.can_eat_list_shenchi.setVisibility(View.VISIBLE);
            } else {
                holder.can_eat_rl.setVisibility(View.GONE);
            }
        }
        // Each tag fills a different set of views. An unknown tag sets no text, but its listeners
        // are still attached.
        if (tag.equals("0")) {
            holder.myoften_title.setText(itemBean.getName());
        } else if (tag.equals("1")) {
            holder.myoften_title.setText(itemBean.getFood_name());
            // Favourites clear the detail line and show the first placeholder text instead of the
            // second.
            holder.myoften_detail.setText("");
            holder.none_text1.setVisibility(View.VISIBLE);
            holder.none_text2.setVisibility(View.GONE);
        } else if (tag.equals("2")) {
            // The shading is the reverse of the can-eat list: even positions get #f3f3f3 and odd
            // positions get #f8f8f8.
            if (layoutPosition % 2 == 0) {
                holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f3f3f3"));
            } else {
                holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f8f8f8"));
            }
            imageLoader.downLoad(itemBean.getIcon(), holder.mysort_icon, Color.parseColor("#eff2f4"));
            holder.mysort_name.setText(itemBean.getName());
            if (LanguageConfig.INSTANCE.isChinese()) {
                // In Chinese, only the last row swaps its normal content for the extra area. For
                // example, with 8 items, position 7 shows spor_item_tv2.
                if (layoutPosition == (myOftenBeanList.size() - 1)) {
                    holder.spor_item_tv2.setVisibility(View.VISIBLE);
                    holder.sort_item_rl1.setVisibility(View.GONE);
                } else {
                    holder.spor_item_tv2.setVisibility(View.GONE);
                    holder.sort_item_rl1.setVisibility(View.VISIBLE);
                }
            } else {
                holder.spor_item_tv2.setVisibility(View.GONE);
                holder.sort_item_rl1.setVisibility(View.VISIBLE);
            }
        } else if (tag.equals("3")) {
            // Tag "3" rows get a white background and the same cleared detail and placeholder
            // state as favourites.
            holder.yingyang_myoften_item.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.none_text1.setVisibility(View.VISIBLE);
            holder.none_text2.setVisibility(View.GONE);
            holder.myoften_title.setText(itemBean.getName());
            holder.myoften_detail.setText("");
        }
        // Only tag "1" posts a long-click event and consumes the long press, so the click listener
        // does not run on release for it.
        holder.itemView.setOnLongClickListener(v -> {
            if (tag.equals("1")) {
                CollectLongClickEvent event = new CollectLongClickEvent();
                // The event carries the bound position plus the fid and ltype read from the list
                // at that position.
                event.setPosition(layoutPosition);
                event.setFid(myOftenBeanList.get(layoutPosition).getFid());
                event.setlType(myOftenBeanList.get(layoutPosition).getLtype());
                RxBus.INSTANCE.post(event);
            }
            return tag.equals("1");
        });
        holder.itemView.setOnClickListener(view -> {
            // Re-reads the row from the list at the bound position instead of using the item
            // passed to convert, since the shared field may hold a later-bound row.
            itemBean = myOftenBeanList.get(layoutPosition);
            // This local copy keeps the popup callback tied to the tapped row, even if later binds
            // overwrite the shared itemBean field.
            YingYangMyOftenBean clickedBean = itemBean;
            if (tag.equals("2")) {
                if (mActivity instanceof JiluAddFoodActivity) {
                    ((JiluAddFoodActivity) mActivity).startSortXQActivity(layoutPosition);
                }
            } else {
                // Assigns the can value and maps it to a level label in one step: "0" and "1" each
                // get their own label, and other values leave the previous label in place.
                if (!TextUtils.isEmpty(canEatClick = itemBean.getCan())) {
                    switch (canEatClick) {
                        case "0":
                            canEatLevel = "不能吃";
                            break;
                        case "1":
                            canEatLevel = "慎吃";
                            break;
                    }
                }
                // The warning dialog is shown only when the can value is non-null and not "2", the
                // prompt is non-empty, and the UI is Chinese. For example, can "1" with a prompt
                // in Chinese shows a dialog titled with the stage label followed by the "1" label.
                // Otherwise the popup opens directly.
                if (canEatClick != null && !itemBean.getCan().equals("2") && itemBean.getPrompt().length() > 0 && LanguageConfig.INSTANCE.isChinese()) {
                    DialogTwoButton requestDialog = new DialogTwoButton(mActivity, new DialogCallBack() {
                        @Override
                        public void commit() {
                            // This is reached only through the dialog's commit callback, which
                            // opens the same intake popup as the direct path.
                            ChoiceFoodIntakePop pop = new ChoiceFoodIntakePop(mActivity, mActivity.getWindow().getDecorView(), new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {
                                @Override
                                public void onChooseFoodIntake(String result, String unit, String unit_id) {
                                    // The bean is built from the row that was clicked.
                                    // Favourites take food_name, and other tags take
                                    // name.
                                    foodBean = new FoodCheckedListBean();
                                    if (tag.equals("1")) {
                                        foodBean.setName(clickedBean.getFood_name());
                                    } else {
                                        foodBean.setName(clickedBean.getName());
                                    }
                                    foodBean.setFid(clickedBean.getFid());
                                    foodBean.setUnit_id(unit_id);
                                    foodBean.setUnit(unit);
                                    foodBean.setCount(result);
                                    foodBean.setLtype(clickedBean.getLtype());
                                    AddFoodSearchEvent event = new AddFoodSearchEvent();
                                    event.setFoodBean(foodBean);
                                    RxBus.INSTANCE.post(event);

                                }
                            });
                            if (tag.equals("1")) {
                                // Favourites pass food_name to the popup. Other tags pass name
                                // together with the item's detail as the default amount.
                                pop.setFood(itemBean, itemBean.getFood_name());
                            } else {
                                pop.setFood(itemBean, itemBean.getName());
                                pop.setDefaultValue(itemBean.getDetail());
                            }
                        }
                    });
                    // The title joins the stage label set by the holder with the level label
                    // chosen above.
                    requestDialog.setTitle(nowFlag + canEatLevel);
                    // The prompt text is the dialog body. The second argument is passed to
                    // setContent as true.
                    requestDialog.setContent(itemBean.getPrompt(), true);
                    requestDialog.setButtonText("继续添加", "我知道了");
                    requestDialog.show();
                } else {
                    // This is the direct path with no warning: the popup opens at once on the
                    // activity's decor view.
                    ChoiceFoodIntakePop pop = new ChoiceFoodIntakePop(mActivity, mActivity.getWindow().getDecorView(), new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {
                        @Override
                        public void onChooseFoodIntake(String result, String unit, String unit_id) {
                            // Builds the same bean as the dialog path, using food_name for
                            // favourites and name otherwise, plus the chosen count, unit and unit
                            // id.
                            foodBean = new FoodCheckedListBean();
                            if (tag.equals("1")) {
                                foodBean.setName(clickedBean.getFood_name());
                            } else {
                                foodBean.setName(clickedBean.getName());
                            }
                            foodBean.setFid(clickedBean.getFid());
                            foodBean.setUnit_id(unit_id);
                            foodBean.setUnit(unit);
                            foodBean.setCount(result);
                            foodBean.setLtype(clickedBean.getLtype());
                            AddFoodSearchEvent event = new AddFoodSearchEvent();
                            event.setFoodBean(foodBean);
                            RxBus.INSTANCE.post(event);
                        }
                    });
                    if (tag.equals("1")) {
                        pop.setFood(itemBean, itemBean.getFood_name());
                    } else {
                        pop.setFood(itemBean, itemBean.getName());
                        pop.setDefaultValue(itemBean.getDetail());
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Both branches return the same size. A null or empty list gives 0.
        if (myOftenBeanList != null && myOftenBeanList.size() > 0) {
            if (tag.equals("2")) {
                return myOftenBeanList.size();
            } else {
                return myOftenBeanList.size();
            }
        } else {
            return 0;
        }
    }

    /**
     * Covers both row layouts, so fields whose views are not in the inflated layout hold null.
     */
    class CollectViewHolder extends BaseViewHolder {

        private TextView myoften_title;
        private TextView myoften_detail;
        private LinearLayout yingyang_myoften_item;
        private final RelativeLayout yingyang_mysort_item;
        private final TextView mysort_name;
        private final RecyclingImageView mysort_icon;
        private final TextView can_eat_list_nengchi;
        private final TextView can_eat_list_shenchi;
        private final TextView can_eat_list_bunengchi;
        private TextView none_text1;
        private TextView none_text2;
        private final RelativeLayout can_eat_rl;
        private final LinearLayout spor_item_tv2;
        private final RelativeLayout sort_item_rl1;

        public CollectViewHolder(View view) {
            super(view);
            yingyang_myoften_item = view.findViewById(R.id.yingyang_myoften_item);
            yingyang_mysort_item = view.findViewById(R.id.yingyang_mysort_item);
            myoften_title = (TextView) view.findViewById(R.id.myoften_title);
            myoften_detail = (TextView) view.findViewById(R.id.myoften_detail);
            mysort_name = view.findViewById(R.id.mysort_name);
            mysort_icon = view.findViewById(R.id.mysort_icon);
            can_eat_rl = view.findViewById(R.id.can_eat_rl);
            can_eat_list_nengchi = (TextView) view.findViewById(R.id.can_eat_list_nengchi);
            can_eat_list_shenchi = (TextView) view.findViewById(R.id.can_eat_list_shenchi);
            can_eat_list_bunengchi = (TextView) view.findViewById(R.id.can_eat_list_bunengchi);
            none_text1 = (TextView) view.findViewById(R.id.none_text1);
            none_text2 = (TextView) view.findViewById(R.id.none_text2);
            spor_item_tv2 = view.findViewById(R.id.spor_item_tv2);
            sort_item_rl1 = view.findViewById(R.id.sort_item_rl1);
            // The badge texts are set only when all three badge views exist, which happens when
            // they are in the often layout. Flag "0", "2" or "3" writes one stage label to all
            // three badges and to the adapter's shared nowFlag. For example, flag "2" writes the
            // same label everywhere. Other flags leave the layout's texts and nowFlag unchanged.
            if (can_eat_list_nengchi != null && can_eat_list_shenchi != null && can_eat_list_bunengchi != null) {
                if (myFlag.equals("0")) {
                    nowFlag = "备孕";
                    can_eat_list_nengchi.setText("备孕");
                    can_eat_list_shenchi.setText("备孕");
                    can_eat_list_bunengchi.setText("备孕");
                } else if (myFlag.equals("2")) {
                    nowFlag = "孕期";
                    can_eat_list_nengchi.setText("孕期");
                    can_eat_list_shenchi.setText("孕期");
                    can_eat_list_bunengchi.setText("孕期");
                } else if (myFlag.equals("3")) {
                    nowFlag = "产后";
                    can_eat_list_nengchi.setText("产后");
                    can_eat_list_shenchi.setText("产后");
                    can_eat_list_bunengchi.setText("产后");
                }
            }
        }
    }


}
