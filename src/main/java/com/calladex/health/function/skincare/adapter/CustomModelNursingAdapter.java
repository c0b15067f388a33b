/*
 * Drives a four-row RecyclerView in which each row is one stage, A to D, of a custom skincare
 * program held in a shared CustomSkinModel. Each stage needs three fields: a list of mode numbers,
 * a strength code and a duration in minutes. Rows unlock in order. The itemStates array marks each
 * stage as set, clickable or locked, and a tap opens a clickable stage only when the stage before
 * it is set and the last opened stage is complete; setCustomModelCache rebuilds those states from
 * a model. Edits made through AdvancedCustomizationDialog and the two picker dialogs are written
 * straight into the model, and checkCurrentItemViewChanges then counts the set fields, swaps the
 * icon and reports complete stages and their total minutes to the registered
 * CustomModelListListener. getResultCustomModel wipes partly filled stages before returning the
 * model.
 */
package com.calladex.health.function.skincare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.model.CustomSkinModel;
import com.calladex.health.lib.bluetooth.util.Utils;
import com.calladex.health.widget.AdvancedCustomizationDialog;
import com.calladex.health.widget.SkinCareStrengthPickerDialog;
import com.calladex.health.widget.SkinCareTimePickerDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomModelNursingAdapter extends RecyclerView.Adapter<CustomModelNursingAdapter.ViewHolder>{
    /**
     * Adapter positions double as stage indices, so row 0 is stage A and row 3 is stage D; the
     * per-stage switches throughout the class key on these values.
     */
    public static final int STAGE_A_INDEX = 0;
    public static final int STAGE_B_INDEX = 1;
    public static final int STAGE_C_INDEX = 2;
    public static final int STAGE_D_INDEX = 3;

    /**
     * Values stored in itemStates. After setCustomModelCache at most one stage is CLICKABLE: the
     * stages before it are HAVE_SETTED and every stage after it is CANT_CLICK.
     */
    public static final int ITEM_STATE_HAVE_SETTED = 1;
    public static final int ITEM_STATE_CLICKABLE = 2;
    public static final int ITEM_STATE_CANT_CLICK = 3;

    /**
     *   各阶段的显示状态，1：“已设置”  2：“可点击”   3：“不可点击”
     */
    private int[] itemStates = {ITEM_STATE_CLICKABLE,ITEM_STATE_CANT_CLICK,ITEM_STATE_CANT_CLICK,ITEM_STATE_CANT_CLICK};

    private LayoutInflater inflater;
    /**
     * Strength labels in picker row order (middle, min, max), filled by initParams; both
     * calculateModelStrength and showStrengthPickerDialog depend on this order.
     */
    private ArrayList<String> strengthList;//强度选项
    /**
     * Duration options stored as strings. showCareTimePickerDialog finds the saved duration by
     * string lookup here, so a stored value that is not in the list opens the picker with no
     * preselected row.
     */
    private ArrayList<String> careTimeList;//护理时间选项
    /**
     *  各阶段选取的模式是否只包含特殊类型（编号 1 或 4）
     */
    private boolean[] containsSpecialModelItemIndexArr = {false,false,false,false};
    /**
     * Cleared when a tap opens stage A, B or C while that stage is still missing a field.
     * checkCurrentItemViewChanges sets it again once a stage reaches all three fields, and
     * setCustomModelCache also resets it; while it is false, taps on the clickable row are
     * ignored.
     */
    private boolean currentItemIsComplete = true;
    /**
     * Shared mutable model. Binding reads it, and every dialog callback and clear method writes
     * into it directly, so anyone holding the same object sees edits at once.
     */
    CustomSkinModel model;
    Context mContext;

    /**
     *  按阶段设置的完整度（0~3）显示的图标
     */
    private static int[] iconArr = {
            R.drawable.icon_high_grade_custom_model_stage0,
            R.drawable.icon_high_grade_custom_model_stage1,
            R.drawable.icon_high_grade_custom_model_stage2,
            R.drawable.icon_high_grade_custom_model_done
    };

    /**
     * Starts from an empty CustomSkinModel. The private constructor runs first to allocate the
     * option lists, and mContext must be assigned before initParams reads resources from it.
     */
    public CustomModelNursingAdapter(Context context) {
        this();
        mContext = context;
        model = new CustomSkinModel();
        initParams();
    }
    /**
     * Takes the given model as is without rebuilding itemStates or the special-mode flags, so rows
     * keep the default states (stage A clickable, the rest locked) until setCustomModelCache is
     * called.
     */
    public CustomModelNursingAdapter(Context context,CustomSkinModel model) {
        this();
        mContext = context;
        this.model = model;
        initParams();
    }

    /**
     * Only allocates the two option lists; both public constructors chain here before initParams
     * fills them.
     */
    private CustomModelNursingAdapter(){
        strengthList = new ArrayList(3);
        careTimeList = new ArrayList(15);
    }

    /**
     *  初始化强度列表和护理时间列表
     */
    private void initParams() {
        /**
         *   强度的列表初始化
         */
        strengthList.add(mContext.getResources().getString(R.string.strength_middle));
        // Row order matters: calculateModelStrength maps row 0 to "01", row 1 to "00" and row 2 to
        // "02", and showStrengthPickerDialog finds the saved row by looking up the label text in
        // this list.
        strengthList.add(mContext.getResources().getString(R.string.strength_min));
        strengthList.add(mContext.getResources().getString(R.string.strength_max));

        /**
         *   护理时长的列表初始化
         */
        for (int i = 0; i < 15; i++){
            // Rows 0 to 12 hold 3 to 15 minutes and rows 13 and 14 wrap to 1 and 2. For example, i
            // = 0 gives 3, i = 12 gives 15 and i = 13 gives 1.
            int store = (i < 13) ? 3 + i : i - 12;
            careTimeList.add(String.valueOf(store));
        }
    }
    /**
     *   获取自定义模式对象（已设置好的阶段、强度和护理时间，未设置阶段的是前面默认值）
     */
    public CustomSkinModel getCustomModel(){
        // Returns the live model with partly filled stages left intact; getResultCustomModel
        // returns the same object after wiping those stages.
        return model;
    }
    /**
     *   获取保存后保变化的自定义模式对象（未设置好的阶段、强度和护理时间会归零或设为空置）
     */
    public CustomSkinModel getResultCustomModel(){
        // The reset changes the shared model in place but neither rebuilds itemStates nor calls
        // notifyDataSetChanged.
        resetUnCompleteStage();
        return model;
    }

    /**
     *   重置未设置完整的阶段和强度和时间
     */
    public void resetUnCompleteStage(){
        // Each stage is scored by checkCurrentItemIsComplete. A score of 0 (nothing set) or 3
        // (complete) leaves the stage alone, and a score of 1 or 2 wipes it. For example, stage B
        // with modes and a duration but no strength scores 2 and is cleared.
        for (int i = 0; i < 4; i++) {
            int currentSatge = checkCurrentItemIsComplete(i);
            if (currentSatge == 0 || currentSatge == 3) continue;
            //当前阶段未设置完整则进行清空
            switch (i) {
                case 0:
                    model.setStageAStrength(null);
                    // clear() empties the very list object the model returns, so any other holder
                    // of that list sees it emptied too.
                    model.getStageAModels().clear();
                    model.setStageADurations(0);
                    break;
                case 1:
                    model.setStageBStrength(null);
                    model.getStageBModels().clear();
                    model.setStageBDurations(0);
                    break;
                case 2:
                    model.setStageCStrength(null);
                    model.getStageCModels().clear();
                    model.setStageCDurations(0);
                    break;
                case 3:
                    model.setStageDStrength(null);
                    model.getStageDModels().clear();
                    model.setStageDDurations(0);
                    break;
            }
        }
    }

    /**
     *   给定一个model，设置该model的阶段数量、模式、强度、护理时长到自定义的后台模式显示、修改界面了
     */
    public void setCustomModelCache(CustomSkinModel customModel){
        // Replaces the model reference, then rebuilds every row state and special-mode flag from
        // the new model.
        this.model = customModel;
        // The nested checks walk forward from stage A. Leading complete stages become HAVE_SETTED,
        // the first incomplete stage becomes CLICKABLE and every later stage becomes CANT_CLICK
        // even if it is complete. For example, A and C complete with B partial gives set,
        // clickable, locked, locked.
        if (checkCurrentItemIsComplete(0) == 3) {
            itemStates[0] = ITEM_STATE_HAVE_SETTED;
            if (checkCurrentItemIsComplete(1) == 3) {
                itemStates[1] = ITEM_STATE_HAVE_SETTED;
                if (checkCurrentItemIsComplete(2) == 3) {
                    itemStates[2] = ITEM_STATE_HAVE_SETTED;
                    if (checkCurrentItemIsComplete(3) == 3) {
                        itemStates[3] = ITEM_STATE_HAVE_SETTED;
                    } else {
                        itemStates[3] = ITEM_STATE_CLICKABLE;
                    }
                } else {
                    itemStates[2] = ITEM_STATE_CLICKABLE;
                    itemStates[3] = ITEM_STATE_CANT_CLICK;
                }
            } else {
                itemStates[1] = ITEM_STATE_CLICKABLE;
                itemStates[2] = ITEM_STATE_CANT_CLICK;
                itemStates[3] = ITEM_STATE_CANT_CLICK;
            }
        } else {
            itemStates[0] = ITEM_STATE_CLICKABLE;
            itemStates[1] = ITEM_STATE_CANT_CLICK;
            itemStates[2] = ITEM_STATE_CANT_CLICK;
            itemStates[3] = ITEM_STATE_CANT_CLICK;
        }
        // Drops any incomplete flag left from an earlier tap, so the newly clickable stage can be
        // opened right away.
        currentItemIsComplete = true;
        // Recomputes each stage's special-mode flag from its stored list, so that
        // checkCurrentItemIfContainsSpecialModel later knows whether a stage was special before an
        // edit.
        for (int i = 0; i < containsSpecialModelItemIndexArr.length; i++) {
            List currentStageModelList;
            if (i == STAGE_A_INDEX) {
                currentStageModelList = model.getStageAModels();
            } else if (i == STAGE_B_INDEX) {
                currentStageModelList = model.getStageBModels();
            } else if (i == STAGE_C_INDEX) {
                currentStageModelList = model.getStageCModels();
            } else {
                currentStageModelList = model.getStageDModels();
            }
            containsSpecialModelItemIndexArr[i] = checkModelsIsSpecitalModel(currentStageModelList);
        }
        // A full rebind is used because any of the four rows may have changed state.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /**
         *  加载（显示）一个itemView
         */
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_high_grade_custom_stage, parent, false);
        // Every stage uses the same layout. The holder resolves its child views and attaches its
        // click handlers once here, and binding afterwards only changes visibility, text and
        // alpha.
        return new ViewHolder(view);
    }

    /**
     *  检查给定的模式列表是否为特殊模式列表
     */
    public boolean checkModelsIsSpecitalModel(List<Integer> list){
        // A null or empty selection never counts as special.
        if (null == list || list.size() == 0) {
            return false;
        }
        /**
         *   只选了一项时，且是特殊模式，则返回true
         */
        if (list.size() == 1 && (list.get(0) == 4 || list.get(0) == 1)){
            return true;
        }
        /**
         *   选中项数为2时，如果都是特殊模式，则返回true
         */
        if (list.size() == 2) {
            // With two picks, both must be 1 or 4. For example, [1, 4] is special and [1, 2] is
            // not.
            boolean oneSpecial = false;
            boolean twoSpecial = false;
            if (list.get(0) == 4 || list.get(0) == 1){
                oneSpecial = true;
            }
            if (list.get(1) == 4 || list.get(1) == 1){
                twoSpecial = true;
            }
            if (oneSpecial && twoSpecial) return true;
        }
        // Lists of three or more picks always land here, as does any one- or two-item list holding
        // another number.
        return false;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The clear button is hidden on every bind, yet its handler is attached again each time.
        holder.iv_clear.setVisibility(View.GONE);
        // The lambda captures position as it was at bind time, not a fresh getAdapterPosition
        // value.
        holder.iv_clear.setOnClickListener(v -> {
            if (listener != null)
            listener.onClearClick(position);
        });
        // The row's state decides which of the two sub-layouts is shown below.
        int state = itemStates[position];
        /**
         *  第一项隐藏上方的虚线
         */
        if (position == 0) {
            holder.dashTopNormal.setVisibility(View.GONE);
        } else {
            holder.dashTopNormal.setVisibility(View.VISIBLE);
        }
        // A null model, or one whose stage A, B and C strengths are all empty, resets every row to
        // the initial look regardless of itemStates.
        if (model == null || customModelIsEmpty(model)){
            setAllViewsToInitState(holder, position);
        } else {
            /**
             *  已设置：显示“普通状态”
             */
            if (state == ITEM_STATE_HAVE_SETTED) {
                /**
                 *   处理itemView显示：“普通状态”显示
                 */
                holder.cardStateNone.setVisibility(View.GONE);
                holder.cardStateNormal.setVisibility(View.VISIBLE);
                /**
                 *   修改“普通状态”下“NOTICE”标签
                 */
                holder.tvLabelNormal.setText(mContext.getString(R.string.nursing_stage_notice_label4));
            }
            /**
             *  未设置（可点击或不可点击）
             */
            if (state == ITEM_STATE_CLICKABLE || state == ITEM_STATE_CANT_CLICK) {
                /**
                 *   处理itemView显示：“初始状态”显示
                 */
                holder.cardStateNone.setVisibility(View.VISIBLE);
                holder.cardStateNormal.setVisibility(View.GONE);
                // Resets the normal card's icon, texts and strength clickability so that a
                // recycled holder does not carry another stage's values into this row.
                holder.ivIconNormal.setImageResource(R.drawable.icon_high_grade_custom_model_add); //修改头图
                holder.itemNursingStrength.setClickable(true);//恢复“强度标签”可点击
                /**
                 *   清空模式列表、强度、护理时长
                 */
                holder.tvNursingModelsNormal.setText("");
                holder.tvNursingStrengthNormal.setText("");
                holder.tvNursingDurationNormal.setText("");
                // Clickable and locked rows show their own stage name on the initial card.
                switch (position) {
                    case STAGE_A_INDEX:
                        holder.tvTitleNone.setText(R.string.nursing_stage_a);
                        break;
                    case STAGE_B_INDEX:
                        holder.tvTitleNone.setText(R.string.nursing_stage_b);
                        break;
                    case STAGE_C_INDEX:
                        holder.tvTitleNone.setText(R.string.nursing_stage_c);
                        break;
                    case STAGE_D_INDEX:
                        holder.tvTitleNone.setText(R.string.nursing_stage_d);
                        break;
                }
                /**
                 *   不可点击的项半透明显示
                 */
                if (state == ITEM_STATE_CANT_CLICK) {
                    // Only unclickable stages are dimmed. Clickable stages are drawn at full
                    // alpha.
                    holder.cardStateNone.setAlpha(0.3f);
                } else {
                    // Full alpha is set explicitly because a recycled holder may still be dimmed
                    // from a locked row.
                    holder.cardStateNone.setAlpha(1f);
                }
                // Clickable and locked rows share this notice text; label1 is used only for stage
                // A on the empty-model path.
                holder.tvLabelNone.setText(R.string.nursing_stage_notice_label2);
            }
            /**
             *   已设置：显示该阶段的模式、强度和护理时长
             */
            if (state == ITEM_STATE_HAVE_SETTED) {
                /**
                 *   重新设置icon
                 *   重新设置文字：标题，标签，模式列表，强度，护理时长
                 */
                String title = "";
                // The notice text for set rows is fixed. Title, modes, strength and duration are
                // read from the matching stage below.
                String labelNormal = mContext.getString(R.string.nursing_stage_notice_label4);
                String models = "";
                String strengthStr = "";
                String duration = "";
                // Derived from the stored mode list on each bind, not from
                // containsSpecialModelItemIndexArr.
                boolean containsSepcitalModel = false;
                switch (position) {
                    case STAGE_A_INDEX:
                        title = mContext.getResources().getString(R.string.nursing_stage_a);
                        // Utils.parseCMDListToLabel turns the stage's mode numbers into the text
                        // shown in the modes area.
                        models = Utils.parseCMDListToLabel(model.getStageAModels());
                        containsSepcitalModel = checkModelsIsSpecitalModel(model.getStageAModels());
                        strengthStr = model.getStageAStrength();
                        // The stored minutes are followed by the minutes_unit1 text; for example,
                        // a stored 10 shows as 10 plus that unit.
                        duration = String.valueOf(model.getStageADurations()) + mContext.getResources().getString(R.string.minutes_unit1);
                        break;
                    case STAGE_B_INDEX:
                        title = mContext.getResources().getString(R.string.nursing_stage_b);
                        models = Utils.parseCMDListToLabel(model.getStageBModels());
                        containsSepcitalModel = checkModelsIsSpecitalModel(model.getStageBModels());
                        strengthStr = model.getStageBStrength();
                        duration = String.valueOf(model.getStageBDurations()) + mContext.getResources().getString(R.string.minutes_unit1);
                        break;
                    case STAGE_C_INDEX:
                        title = mContext.getResources().getString(R.string.nursing_stage_c);
                        models = Utils.parseCMDListToLabel(model.getStageCModels());
                        containsSepcitalModel = checkModelsIsSpecitalModel(model.getStageCModels());
                        strengthStr = model.getStageCStrength();
                        duration = String.valueOf(model.getStageCDurations()) + mContext.getResources().getString(R.string.minutes_unit1);
                        break;
                    case STAGE_D_INDEX:
                        title = mContext.getResources().getString(R.string.nursing_stage_d);
                        models = Utils.parseCMDListToLabel(model.getStageDModels());
                        containsSepcitalModel = checkModelsIsSpecitalModel(model.getStageDModels());
                        strengthStr = model.getStageDStrength();
                        duration = String.valueOf(model.getStageDDurations()) + mContext.getResources().getString(R.string.minutes_unit1);
                        break;
                }
                // Bound set rows always get the done icon, whereas edits in
                // checkCurrentItemViewChanges pick the icon from the completeness count.
                holder.ivIconNormal.setImageResource(R.drawable.icon_high_grade_custom_model_done);
                holder.tvTitleNormal.setText(title);
                holder.tvLabelNormal.setText(labelNormal);//该label不变
                holder.tvNursingModelsNormal.setText(models);
                // A special selection shows the default label instead of the stored code;
                // otherwise the code is mapped back to the min, middle or max text.
                holder.tvNursingStrengthNormal.setText(containsSepcitalModel ? mContext.getResources().getString(R.string.default_label) : parseSkinModelStrength(strengthStr));
                // Special rows lock the strength area so its picker cannot open. Other rows unlock
                // it explicitly because holders are reused across rows.
                if (containsSepcitalModel) {
                    holder.tvNursingStrengthNormal.setTextColor(Color.GRAY);
                    holder.itemNursingStrength.setClickable(false);
                } else {
                    holder.tvNursingStrengthNormal.setTextColor(mContext.getResources().getColor(R.color.dark_yellow));
                    holder.itemNursingStrength.setClickable(true);
                }
                holder.tvNursingDurationNormal.setText(duration);
            }
        }
    }

    public boolean customModelIsEmpty(CustomSkinModel model){
        if (model == null){
            return true;
        } else {
            // Only the strengths of stages A, B and C are examined, and the model counts as empty
            // when all three are empty; modes, durations and stage D never make it non-empty. For
            // example, a model with only stage D filled counts as empty.
            return !(!TextUtils.isEmpty(model.getStageAStrength()) ||
                    !TextUtils.isEmpty(model.getStageBStrength()) ||
                    !TextUtils.isEmpty(model.getStageCStrength()));
        }
    }

    @Override
    public int getItemCount() {
        // Always four rows, one per stage, whatever the model holds.
        return 4;
    }

    /**
     *   暴露给外界的接口：监听item点击事件
     */
    public interface CustomModelListListener{
        /**
         * Receives the bind-time position of the row whose clear button was tapped.
         */
        void onClearClick(int position);
        /**
         * Called with the row view and position when a stage turns out complete, either at the
         * moment it is opened or after an edit.
         */
        void onNoneStateItemClicked(View view,int position);
        /**
         * Receives the count of complete stages and the sum of their durations, as computed by
         * getCurrentCompleteStageNum and getCurrentCompleteStageTotalDurations.
         */
        void onTotalInfoNeedFresh(int currentStageNum,int totalDuration);
        /**
         * Called before any of the three setting dialogs is shown.
         */
        void onDialogShow();
    }
    /**
     * Single registered callback. Only the clear button checks it for null; the tap, dialog and
     * completion paths call it directly, so it must be set before the user interacts with a row.
     */
    private CustomModelListListener listener;
    public void setCustomModelListListener(CustomModelListListener listener){this.listener = listener;}


    /**
     * itemView 的包装类
     * 其中有两个子布局 分别对应两种显示：初显示（NONE）和普通显示（NORMAL）
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         *  普通状态下的[模式][强度][护理时间]设置区域
         */
        public View itemNursingModel;
        /**
         * The strength area's clickability is toggled to lock the strength for special mode
         * selections.
         */
        public View itemNursingStrength;
        public View itemNursingDuration;
        /**
         * 加载提示（LABEL）“NONE” 状态的子布局
         */
        public View cardStateNone;
        /**
         * 加载提示（LABEL）“STAGE A|B|C” 状态的子布局
         */
        public View cardStateNormal;
        /**
         *   上：“阶段标题”和“NOTICE”标签上方的"dash"虚线
         */
        public View dashTopNormal;
        /**
         * Dashes of the initial card; only the top one changes visibility, in
         * setAllViewsToInitState.
         */
        public View dashTopNone;
        /**
         *   下：“阶段标题”和“NOTICE”标签下方的"dash"虚线
         */
        public View dashBottomNormal;
        public View dashBottomNone;
        /**
         * “NONE"状态下： “阶段名称”标签，“NOTICE”标签
         */
        public TextView tvTitleNone;
        public TextView tvLabelNone;

        /**
         * 普通状态下： 头图，“阶段名称”标签，“NOTICE”标签，item标签[模式][强度][护理时间]
         */
        public ImageView ivIconNormal;
        public TextView tvTitleNormal;
        public TextView tvLabelNormal;
        public TextView tvNursingModelsNormal;
        public TextView tvNursingStrengthNormal;
        public TextView tvNursingDurationNormal;

        /**
         * Clear button, which onBindViewHolder hides on every bind.
         */
        public View iv_clear;

        /**
         * Views are looked up first because the listeners attached next reference the area views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            initAllViews(itemView);
            initListeners(itemView);
        }

        /**
         * Every handler reads getAdapterPosition at click time, so it acts on the row's current
         * position rather than the one it had when the holder was created.
         */
        private void initListeners(final View itemView) {
            /**
             *  itemView点击事件=============item整体面板
             *   解释：此处把可点击的item切换为普通状态界面
             */
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                /**
                 *   点击当前item按钮（区域），如果该item可以点击，那么：
                 *   1、切换为普通状态界面
                 *   2、设置itemstates状态，并标注下一个item为可点击
                 *   3、设置完整时回调通知view
                 *   如果该item不能点击，则：非可点区域点击无反应
                 */
                if (itemStates[position] == ITEM_STATE_CLICKABLE) {
                    // A newly opened incomplete stage clears currentItemIsComplete. The next stage cannot
                    // open until checkCurrentItemViewChanges sees the open stage reach all three
                    // fields.
                    if (!currentItemIsComplete) {
                        return;
                    }
                    // Also requires the stage just before to be HAVE_SETTED; stage A has no
                    // predecessor and skips this check.
                    if (position > 0 && itemStates[position - 1] != ITEM_STATE_HAVE_SETTED) {
                        return;/**直接返回，用户必须先设置前面的item才能操作当前item*/
                    }
                    /**
                     *   item视图加载为普通状态界面模式
                     */
                    changeViewByState(view, true, position);
                    /**
                     *   设置当前选中item为已设置状态
                     */
                    itemStates[position] = ITEM_STATE_HAVE_SETTED;
                    /**
                     *  标注下一个item状态为可点击
                     */
                    if(position < 3) {
                        /**
                         *   如果用户设置的是D阶段（最后一阶段）则无需标注下一阶段为可点击
                         */
                        itemStates[position + 1] = ITEM_STATE_CLICKABLE;
                        // For example, opening stage B with nothing set scores 0, so the flag
                        // turns false and a tap on stage C is ignored until B's edits reach 3.
                        // Opening stage D skips this step and leaves the flag unchanged.
                        currentItemIsComplete = checkCurrentItemIsComplete(position) == 3;
                    }
                    /**
                     *  检查当前item设置是否完整，若完整，则回调通知view
                     */
                    if (checkCurrentItemIsComplete(position) == 3) {
                        // A stage opened with all three fields already stored reports completion
                        // straight away.
                        listener.onNoneStateItemClicked(itemView, position);
                    }
                }
            });
            /**
             *  自定义模式设置区域的点击，进行模式设置界面显示
             */
            itemNursingModel.setOnClickListener(view -> {
                // The host is notified before the dialog is built.
                listener.onDialogShow();
                AdvancedCustomizationDialog dialog = new AdvancedCustomizationDialog(mContext);
                /**
                 *   获取对应阶段中存储过的模式列表进行回显
                 */
                int position = getAdapterPosition();
                // The dialog is prefilled only when the stage already has modes; a stage with none
                // opens it without calling setSelectedModels.
                switch (position) {
                    case STAGE_A_INDEX:
                        if (model.getStageAModels().size() > 0) {
                            dialog.setSelectedModels(model.getStageAModels());
                        }
                        break;
                    case STAGE_B_INDEX:
                        if (model.getStageBModels().size() > 0) {
                            dialog.setSelectedModels(model.getStageBModels());
                        }
                        break;
                    case STAGE_C_INDEX:
                        if (model.getStageCModels().size() > 0) {
                            dialog.setSelectedModels(model.getStageCModels());
                        }
                        break;
                    case STAGE_D_INDEX:
                        if (model.getStageDModels().size() > 0) {
                            dialog.setSelectedModels(model.getStageDModels());
                        }
                        break;
                }
                /**
                 *   设置自定义模式选择后保存的回调方法
                 */
                dialog.setOnSaveListener((modelList,containsSpecialModel) -> {
                    /**
                     *   判断新选的模式列表是否含有特殊模式
                     *   包含：强度显示为默认并锁定
                     */
                    checkCurrentItemIfContainsSpecialModel(this, getAdapterPosition(), containsSpecialModel);
                    /**
                     *   刷新模式
                     */
                    int position1 = getAdapterPosition();
                    // The special-mode check runs before the list is stored. For a special
                    // selection it has already written strength "01", so the completeness check
                    // below counts the strength as set.
                    switch (position1) {
                        case STAGE_A_INDEX:
                            model.setStageAModels(modelList);
                            break;
                        case STAGE_B_INDEX:
                            model.setStageBModels(modelList);
                            break;
                        case STAGE_C_INDEX:
                            model.setStageCModels(modelList);
                            break;
                        case STAGE_D_INDEX:
                            model.setStageDModels(modelList);
                            break;
                    }
                    /**
                     *   刷新UI
                     */
                    tvNursingModelsNormal.setText(Utils.parseCMDListToLabel(modelList));
                    /**
                     *   检查当前阶段按钮的设置是否完整且将刷新数据，完整则更新图标，标签
                     */
                    checkCurrentItemViewChanges(this, getAdapterPosition());
                });
                // Nothing in the model changes unless the dialog's save callback fires.
                dialog.show();
            });
            /**
             * 自定义模式的强度设置区域的点击，进行强度选择实现
             */
            itemNursingStrength.setOnClickListener(view -> showStrengthPickerDialog(view, getAdapterPosition(), new SkinCareStrengthPickerDialog.OnStrengthSelectedListener() {
                @Override
                public void onStrengthPicked(int which, List<String> items) {
                    tvNursingStrengthNormal.setText(items.get(which)); //更改强度标签
                    // which is the picked row; for example, row 1 becomes code "00", which is
                    // stored for this stage and displayed as min.
                    String strength = calculateModelStrength(which); //计算强度值
                    /**
                     *   更新model
                     */
                    int position = getAdapterPosition();
                    switch (position) {
                        case STAGE_A_INDEX:
                            model.setStageAStrength(strength);
                            break;
                        case STAGE_B_INDEX:
                            model.setStageBStrength(strength);
                            break;
                        case STAGE_C_INDEX:
                            model.setStageCStrength(strength);
                            break;
                        case STAGE_D_INDEX:
                            model.setStageDStrength(strength);
                            break;
                    }
                    /**
                     *   检查当前阶段按钮的设置是否完整且将刷新数据，完整则更新图标，标签
                     */
                    checkCurrentItemViewChanges(ViewHolder.this, getAdapterPosition());
                }
            }));
            /**
             * 自定义模式的护理时长区域的点击，进行护理时间选择实现
             */
            itemNursingDuration.setOnClickListener(view -> {
                showCareTimePickerDialog(view, getAdapterPosition(), new SkinCareTimePickerDialog.OnNursingTimePickedListener(){

                    @Override
                    public void onNursingTimeSelected(int which,List<String> items) {
                        // Shows the picked value with the unit text and stores it parsed as an
                        // int, so picking "7" stores 7 minutes for this stage.
                        tvNursingDurationNormal.setText(items.get(which) + mContext.getResources().getString(R.string.minutes_unit1)); //设置时间标签
                        int position = getAdapterPosition();
                        switch (position) {
                            case STAGE_A_INDEX:
                                model.setStageADurations(Integer.parseInt(items.get(which)));
                                break;
                            case STAGE_B_INDEX:
                                model.setStageBDurations(Integer.parseInt(items.get(which)));
                                break;
                            case STAGE_C_INDEX:
                                model.setStageCDurations(Integer.parseInt(items.get(which)));
                                break;
                            case STAGE_D_INDEX:
                                model.setStageDDurations(Integer.parseInt(items.get(which)));
                                break;
                        }
                        /**
                         *   检查当前阶段按钮的设置是否完整且将刷新数据，完整则更新图标，标签
                         */
                        checkCurrentItemViewChanges(ViewHolder.this, getAdapterPosition());
                    }
                });
            });
        }

        /**
         * Must run before initListeners, which attaches handlers to the area views found here.
         */
        public void initAllViews(View itemView)
        {
            cardStateNone = itemView.findViewById(R.id.card_state_none);
            cardStateNormal = itemView.findViewById(R.id.card_state_normal);
            dashTopNone = itemView.findViewById(R.id.dash_top_init_state);
            dashBottomNone = itemView.findViewById(R.id.dash_bottom_init_state);
            tvTitleNone = (TextView) itemView.findViewById(R.id.tv_title_init_state);
            tvLabelNone = (TextView) itemView.findViewById(R.id.tv_label_init_state);
            dashTopNormal = itemView.findViewById(R.id.dash_top_normal_state);
            dashBottomNormal = itemView.findViewById(R.id.dash_bottom_normal_state);
            ivIconNormal = (ImageView) itemView.findViewById(R.id.iv_icon_normal_state);
            tvTitleNormal = (TextView) itemView.findViewById(R.id.tv_title_normal_state);
            tvLabelNormal = (TextView) itemView.findViewById(R.id.tv_label_normal_state);
            tvNursingModelsNormal = (TextView) itemView.findViewById(R.id.tv_item_normal_state_nursing_model);
            tvNursingStrengthNormal = (TextView) itemView.findViewById(R.id.tv_item_normal_state_nursing_strength);
            tvNursingDurationNormal = (TextView) itemView.findViewById(R.id.tv_item_normal_state_nursing_duration);
            itemNursingModel = itemView.findViewById(R.id.rl_item_normal_state_nursing_model);
            itemNursingStrength = itemView.findViewById(R.id.rl_item_normal_state_nursing_strength);
            itemNursingDuration = itemView.findViewById(R.id.rl_item_normal_state_nursing_duration);
            iv_clear = itemView.findViewById(R.id.iv_clear);
        }
    }

    /**
     *   清空全部阶段的设置并刷新状态
     */
    public void claerAllConfigAndStates(){
        // Strengths are reset to "" rather than null. TextUtils.isEmpty treats both as unset, so
        // every stage's completeness score drops to 0.
        model.setStageADurations(0);
        model.setStageAModels(new ArrayList<>());
        model.setStageAStrength("");
        model.setStageBDurations(0);
        model.setStageBModels(new ArrayList<>());
        model.setStageBStrength("");
        model.setStageCDurations(0);
        model.setStageCModels(new ArrayList<>());
        model.setStageCStrength("");
        model.setStageDDurations(0);
        model.setStageDModels(new ArrayList<>());
        model.setStageDStrength("");
        // Rebuilds the states from the emptied model: stage A becomes clickable and B to D locked.
        // Binding then falls back to setAllViewsToInitState because no A to C strength remains.
        setCustomModelCache(model);
    }
    /**
     * Clears one stage only. An unrecognized position clears nothing but still recomputes the
     * states.
     */
    public void claerAllConfigAndStates(int position) {
        switch (position) {
            case STAGE_A_INDEX:
                model.setStageADurations(0);
                model.setStageAModels(new ArrayList<>());
                model.setStageAStrength("");
                break;
            case STAGE_B_INDEX:
                model.setStageBDurations(0);
                model.setStageBModels(new ArrayList<>());
                model.setStageBStrength("");
                break;
            case STAGE_C_INDEX:
                model.setStageCDurations(0);
                model.setStageCModels(new ArrayList<>());
                model.setStageCStrength("");
                break;
            case STAGE_D_INDEX:
                model.setStageDDurations(0);
                model.setStageDModels(new ArrayList<>());
                model.setStageDStrength("");
                break;
        }
        // The cascade in setCustomModelCache locks every stage after the cleared one. For example,
        // clearing B while A, C and D are complete leaves A set, B clickable and C and D locked.
        setCustomModelCache(model);
    }
    /**
     *   改变view显示，根据state而定，是显示“普通”还是“初显示”界面
     */
    public void changeViewByState(View itemView,boolean normalState,int position){
        // Works on the given row view through id lookups rather than a holder, and does nothing
        // for a null view.
        if (itemView == null) return;

        View noneState = itemView.findViewById(R.id.card_state_none);//选择“操作”item情况下的界面
        View normalCard = itemView.findViewById(R.id.card_state_normal);//选择完成界面
        // normalState true shows the settings card and hides the initial card; false does the
        // reverse.
        noneState.setVisibility(normalState ? View.GONE : View.VISIBLE);
        normalCard.setVisibility(normalState ? View.VISIBLE : View.GONE);
        int titleResId = R.string.nursing_stage_a;//标题的id
        // Any position other than 0, 1 or 2 falls through to the stage D title.
        switch (position) {
            case STAGE_A_INDEX:
                titleResId = R.string.nursing_stage_a;
                break;
            case STAGE_B_INDEX:
                titleResId = R.string.nursing_stage_b;
                break;
            case STAGE_C_INDEX:
                titleResId = R.string.nursing_stage_c;
                break;
            default:
                titleResId = R.string.nursing_stage_d;
                break;
        }

        ((TextView) itemView.findViewById(R.id.tv_title_normal_state)).setText(titleResId);
        /**
         *   改变图标
         */
        if (normalState) {
            ((ImageView) itemView.findViewById(R.id.iv_icon_normal_state)).setImageResource(R.drawable.icon_high_grade_custom_model_stage0);
        }
    }

    /**
     * 检查当前item修改后是否完整
     * 完整：回调通知view并刷新阶段数和总时长，修改标签
     * 同时按完整度更新图标
     */
    public void checkCurrentItemViewChanges(ViewHolder holder,int position){
        // res is the number of set fields (0 to 3) and also indexes iconArr. For example, modes
        // and duration set with no strength gives 2 and the stage-two icon. Only a 3 sets
        // currentItemIsComplete, fires both callbacks and rewrites the notice label.
        int res = checkCurrentItemIsComplete(position);
        if (res == 3) {
            currentItemIsComplete = true;
            listener.onNoneStateItemClicked(holder.itemView, position);
            listener.onTotalInfoNeedFresh(
                    getCurrentCompleteStageNum(),
                    getCurrentCompleteStageTotalDurations()
            );
            holder.tvLabelNormal.setText(R.string.nursing_stage_notice_label4);
        }
        /**
         *   按完整度更新图标
         */
        holder.ivIconNormal.setImageResource(iconArr[res]);
    }

    /**
     *  获取当前自定义对象设置完整的阶段数量
     */
    public int getCurrentCompleteStageNum(){
        // Counts stages whose mode list is non-empty, whose strength is non-empty and whose
        // duration is above zero, which is the same test that makes checkCurrentItemIsComplete
        // return 3.
        if(model == null) return 0;
        /**
         *   检查四个阶段
         */
        int stageNum = 0;
        if (model.getStageAModels().size() > 0 && !TextUtils.isEmpty(model.getStageAStrength()) && model.getStageADurations() > 0) {
            stageNum ++;
        }
        if (model.getStageBModels().size() > 0 && !TextUtils.isEmpty(model.getStageBStrength()) && model.getStageBDurations() > 0) {
            stageNum ++;
        }
        if (model.getStageCModels().size() > 0 && !TextUtils.isEmpty(model.getStageCStrength()) && model.getStageCDurations() > 0) {
            stageNum ++;
        }
        if (model.getStageDModels().size() > 0 && !TextUtils.isEmpty(model.getStageDStrength()) && model.getStageDDurations() > 0) {
            stageNum ++;
        }
        // Ranges from 0 to 4; complete stages do not have to be consecutive to be counted.
        return stageNum;
    }
    /**
     *  获取当前自定义模式的总共设置护理时长
     */
    public int getCurrentCompleteStageTotalDurations(){
        // A null model totals 0.
        if(model == null) return 0;
        // For example, A complete at 10 minutes, B complete at 5 and C with 8 minutes but no modes
        // total 15.
        int durationTotal = 0;
        // Sums the durations of complete stages only, matching getCurrentCompleteStageNum.
        if (checkCurrentItemIsComplete(STAGE_A_INDEX) == 3) durationTotal += model.getStageADurations();
        if (checkCurrentItemIsComplete(STAGE_B_INDEX) == 3) durationTotal += model.getStageBDurations();
        if (checkCurrentItemIsComplete(STAGE_C_INDEX) == 3) durationTotal += model.getStageCDurations();
        if (checkCurrentItemIsComplete(STAGE_D_INDEX) == 3) durationTotal += model.getStageDDurations();
        return durationTotal;
    }

    /**
     *   检查该项选取的模式是否包含特殊类型
     *   包含：强度设为默认值并锁定强度选择
     *   不包含：如果之前包含特殊类型，则解锁强度并恢复为中等强度
     */
    public void checkCurrentItemIfContainsSpecialModel(ViewHolder holder,int position,boolean containsSpecial){
        // For a special selection, the stage strength is forced to calculateModelStrength(0),
        // which is the middle code "01", so the stage still counts its strength as set while the
        // picker is locked.
        if (containsSpecial) {
            switch (position) {
                case STAGE_A_INDEX:
                    model.setStageAStrength(calculateModelStrength(0));
                    break;
                case STAGE_B_INDEX:
                    model.setStageBStrength(calculateModelStrength(0));
                    break;
                case STAGE_C_INDEX:
                    model.setStageCStrength(calculateModelStrength(0));
                    break;
                case STAGE_D_INDEX:
                    model.setStageDStrength(calculateModelStrength(0));
                    break;
            }
            holder.tvNursingStrengthNormal.setText(R.string.default_label);
            holder.tvNursingStrengthNormal.setTextColor(Color.GRAY);
            // Disabling clicks keeps the strength picker from opening for this row.
            holder.itemNursingStrength.setClickable(false);
            /**
             *   记录该项当前包含特殊类型
             */
            containsSpecialModelItemIndexArr[position] = true;
        } else {
            // A non-special selection always restores the normal text color, whether or not the
            // stage was special before.
            holder.tvNursingStrengthNormal.setTextColor(mContext.getResources().getColor(R.color.dark_yellow));
            /**
             *   只有之前包含特殊类型时才重设强度，避免覆盖用户已选的强度
             */
            if (containsSpecialModelItemIndexArr[position]) {
                // Leaving special mode unlocks the strength area, shows the middle label and
                // stores "01". If the stage was not special before, its clickability and stored
                // strength are left as they were.
                holder.itemNursingStrength.setClickable(true);
                holder.tvNursingStrengthNormal.setText(R.string.strength_middle);
                switch (position) {
                    case STAGE_A_INDEX:
                        model.setStageAStrength("01");
                        break;
                    case STAGE_B_INDEX:
                        model.setStageBStrength("01");
                        break;
                    case STAGE_C_INDEX:
                        model.setStageCStrength("01");
                        break;
                    case STAGE_D_INDEX:
                        model.setStageDStrength("01");
                        break;
                }
            }
            // Recorded so that the next save knows whether the strength needs restoring.
            containsSpecialModelItemIndexArr[position] = false;
        }
    }

    /**
     * Maps a stored code to its label: empty gives "", "00" gives min, "01" gives middle and any
     * other non-empty code gives max.
     */
    private String parseSkinModelStrength(String strength) {
        if (TextUtils.isEmpty(strength)) return "";
        String result;
        if (strength.equals("00")) {
            result = mContext.getResources().getString(R.string.strength_min);
        } else if (strength.equals("01")) {
            result = mContext.getResources().getString(R.string.strength_middle);
        } else {
            result = mContext.getResources().getString(R.string.strength_max);
        }
        return result;
    }

    /**
     * 检查当前项设置是否完整
     *
     * @return 已设置的项数（模式、护理时长、强度），3 表示设置完整
     */
    private int checkCurrentItemIsComplete(int position){
        // Counts the stage's set fields (a non-empty mode list, a duration above zero and a
        // non-empty strength), giving 0 to 3; an unrecognized position gives 0. The count also
        // serves as the iconArr index.
        int iconIndex = 0;
        switch (position) {
            case STAGE_A_INDEX:
                if (model.getStageAModels().size() > 0) {
                    iconIndex++;
                }
                if (model.getStageADurations() > 0) {
                    iconIndex++;
                }
                if (!TextUtils.isEmpty(model.getStageAStrength())) {
                    iconIndex++;
                }
                break;
            case STAGE_B_INDEX:
                if (model.getStageBModels().size() > 0) {
                    iconIndex++;
                }
                if (model.getStageBDurations() > 0) {
                    iconIndex++;
                }
                if (!TextUtils.isEmpty(model.getStageBStrength())) {
                    iconIndex++;
                }
                break;
            case STAGE_C_INDEX:
                if (model.getStageCModels().size() > 0) {
                    iconIndex++;
                }
                if (model.getStageCDurations() > 0) {
                    iconIndex++;
                }
                if (!TextUtils.isEmpty(model.getStageCStrength())) {
                    iconIndex++;
                }
                break;
            case STAGE_D_INDEX:
                if (model.getStageDModels().size() > 0) {
                    iconIndex++;
                }
                if (model.getStageDDurations() > 0) {
                    iconIndex++;
                }
                if (!TextUtils.isEmpty(model.getStageDStrength())) {
                    iconIndex++;
                }
                break;
        }
        return iconIndex;
    }

    /**
     *   设置全部item设置为 初显示状态，处理'绑定事件'过程
     */
    private void setAllViewsToInitState(ViewHolder holder,int position){
        /**
         *   处理itemView显示：“初始状态”显示
         */
        if (position == 0) {
            /**
             *  第一个item时，隐藏第一条虚线
             *  默认第一个item可以点击
             */
            holder.cardStateNormal.setVisibility(View.GONE);
            holder.cardStateNone.setVisibility(View.VISIBLE);
            // Full alpha is set explicitly to undo any dimming a recycled holder may carry.
            holder.cardStateNone.setAlpha(1f);
            holder.dashTopNone.setVisibility(View.GONE);
            /**
             *   修改初显示界面的标题和“NOTICE”标签
             */
            holder.tvTitleNone.setText(R.string.nursing_stage_a);
            holder.tvLabelNone.setText(R.string.nursing_stage_notice_label1);
        } else {
            /**
             *   其余item半透明显示
             */
            holder.cardStateNormal.setVisibility(View.GONE);
            holder.cardStateNone.setVisibility(View.VISIBLE);
            // Stages B to D are dimmed here regardless of their itemStates value.
            holder.cardStateNone.setAlpha(0.3f);
            /**
             *   显示上面的虚线
             */
            holder.dashTopNone.setVisibility(View.VISIBLE);
            /**
             *   设置该项的Title
             */
            if (position == 1) {
                // Positions 1 and 2 get the B and C titles, and any other position gets D.
                holder.tvTitleNone.setText(R.string.nursing_stage_b);
            } else if (position == 2) {
                holder.tvTitleNone.setText(R.string.nursing_stage_c);
            } else {
                holder.tvTitleNone.setText(R.string.nursing_stage_d);
            }
            /**
             *   修改初显示界面的“NOTICE”标签
             */
            holder.tvLabelNone.setText(R.string.nursing_stage_notice_label2);
        }
        /**
         *   恢复“强度标签”可点击
         */
        holder.itemNursingStrength.setClickable(true);
        /**
         *   修改普通显示界面的“NOTICE”标签并清空各项文字
         */
        holder.tvLabelNormal.setText(R.string.nursing_stage_notice_label3);
        // The normal card's texts are cleared so that a recycled holder shows nothing from another
        // stage.
        holder.tvNursingModelsNormal.setText("");
        holder.tvNursingStrengthNormal.setText("");
        holder.tvNursingDurationNormal.setText("");
    }

    /**
     *  展示强度选择对话框
     */
    public void showStrengthPickerDialog(View view,final int position,SkinCareStrengthPickerDialog.OnStrengthSelectedListener listener){
        // this.listener is the adapter's registered callback; the parameter named listener only
        // receives the picked row.
        this.listener.onDialogShow();
        // The dialog is built on strengthList, so its rows follow the middle, min, max order.
        SkinCareStrengthPickerDialog dialog = new SkinCareStrengthPickerDialog(mContext,strengthList,listener);
        // temp first holds the stored code and is then replaced by the matching label.
        String temp = "";
        switch (position) {
            case STAGE_A_INDEX:
                if (!TextUtils.isEmpty(model.getStageAStrength())) {
                    temp = model.getStageAStrength();
                }
                break;
            case STAGE_B_INDEX:
                if (!TextUtils.isEmpty(model.getStageBStrength())) {
                    temp = model.getStageBStrength();
                }
                break;
            case STAGE_C_INDEX:
                if (!TextUtils.isEmpty(model.getStageCStrength())) {
                    temp = model.getStageCStrength();
                }
                break;
            case STAGE_D_INDEX:
                if (!TextUtils.isEmpty(model.getStageDStrength())) {
                    temp = model.getStageDStrength();
                }
                break;
        }
        if (!TextUtils.isEmpty(temp)) {
            int result;
            // "00" maps to min, "01" to middle and "02" to max. Any other code leaves result at
            // -1, which matches no case below, so temp keeps the raw code.
            switch (temp) {
                case "00":
                    result = 0;
                    break;
                case "01":
                    result = 1;
                    break;
                case "02":
                    result = 2;
                    break;
                default:
                    result = -1;
                    break;
            }
            switch (result) {
                case 0:
                    temp = mContext.getResources().getString(R.string.strength_min);
                    break;
                case 1:
                    temp = mContext.getResources().getString(R.string.strength_middle);
                    break;
                case 2:
                    temp = mContext.getResources().getString(R.string.strength_max);
                    break;
            }
            // The row is found by looking up the label in strengthList; for example, code "00"
            // gives the min label at row 1. A raw code left in temp is looked up as is.
            dialog.create().show(view,strengthList.indexOf(temp));
        } else {
            // With no stored strength, the picker opens with no preselected row.
            dialog.create().show(view);
        }
    }
    /**
     * Like the strength picker, this notifies the host first and preselects the stored duration
     * when there is one.
     */
    public void showCareTimePickerDialog(View view,final int position,SkinCareTimePickerDialog.OnNursingTimePickedListener listener){
        this.listener.onDialogShow();
        SkinCareTimePickerDialog dialog = new SkinCareTimePickerDialog(mContext,careTimeList,listener);
        // The dialog's unit text comes from minute_unit, while the row texts elsewhere use
        // minutes_unit1.
        dialog.setUnitText(mContext.getResources().getString(R.string.minute_unit));
        // index stays -1 when the duration is 0 or its string is not in careTimeList. For example,
        // 5 minutes gives row 2, 1 minute gives row 13 and 20 minutes gives -1.
        int index = -1;
        switch (position) {
            case STAGE_A_INDEX:
                if (model.getStageADurations() > 0) {
                    index = careTimeList.indexOf(String.valueOf(model.getStageADurations()));
                }
                break;
            case STAGE_B_INDEX:
                if (model.getStageBDurations() > 0) {
                    index = careTimeList.indexOf(String.valueOf(model.getStageBDurations()));
                }
                break;
            case STAGE_C_INDEX:
                if (model.getStageCDurations() > 0) {
                    index = careTimeList.indexOf(String.valueOf(model.getStageCDurations()));
                }
                break;
            case STAGE_D_INDEX:
                if (model.getStageDDurations() > 0) {
                    index = careTimeList.indexOf(String.valueOf(model.getStageDDurations()));
                }
                break;
        }
        if(index != -1){
            dialog.create().show(view,index);
        }else {
            /**
             *   没有已选的时长时不指定选中项
             */
            dialog.create().show(view);
        }

    }

    /**
     *   计算强度
     * @param which 强度列表中的下标
     * @return 强度值
     */
    final String calculateModelStrength(int which){
        // Maps a picker row to the stored code, following strengthList's order: row 0 (middle)
        // gives "01", row 1 (min) gives "00" and row 2 (max) gives "02". Any other row gives an
        // empty string, which counts as no strength.
        String strength = "";
        switch (which) {
            case 0:
                strength = "01";
                break;
            case 1:
                strength = "00";
                break;
            case 2:
                strength = "02";
                break;
        }
        return strength;
    }
}
