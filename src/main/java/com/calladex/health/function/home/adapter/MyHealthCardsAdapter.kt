/*
 * Binds the home health card list. Each HomeCard is drawn by a per-type builder chosen in convert,
 * and six of the ten types share the item_home_card layout, so every builder resets titles,
 * colours, sizes, visibility and alpha before filling in values. replaceItem merges an incoming
 * card into data and reorders the list: epidemic and body-temperature cards come first, then cards
 * whose device is bound, then the rest, each group newest titleLongTime first, and any
 * advertisement card is moved to AD_POS. Click handlers read bound-device MACs from BoundDevice
 * when tapped and open screens through Router or explicit intents using ctx, which convert
 * captures from the bound view. An RxBus AnimEvent subscription arms a one-pass entry animation
 * that plays as holders attach.
 */
package com.calladex.health.function.home.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.event.AnimEvent
import com.calladex.health.config.event.TYPE_ANIM_HOME
import com.calladex.health.config.function.BodyTemperatureConfig
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TemperatureUnitConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UnitConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.db.config.DataConfig
import com.calladex.health.db.model.data.Weight
import com.calladex.health.db.model.user.UserTag
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.view.BindAndBuyActivity
import com.calladex.health.function.device.view.BindScaleActivity
import com.calladex.health.function.fetal.view.FetalHomeActivity
import com.calladex.health.function.fetal.view.PerfectInformationActivity
import com.calladex.health.function.forehead.view.ForeheadMainActivity
import com.calladex.health.function.forehead.view.InputForeHeadDataActivity
import com.calladex.health.function.heart_rate.view.HeartRateHomeActivity
import com.calladex.health.function.home.fragment.MyHealthFragment
import com.calladex.health.function.home.model.CARD_TYPE_ADVERTISEMENT
import com.calladex.health.function.home.model.CARD_TYPE_BTEMP
import com.calladex.health.function.home.model.CARD_TYPE_EPIDEMMIC
import com.calladex.health.function.home.model.CARD_TYPE_FETAL
import com.calladex.health.function.home.model.CARD_TYPE_FOREHEAD
import com.calladex.health.function.home.model.CARD_TYPE_HEART_RATE
import com.calladex.health.function.home.model.CARD_TYPE_NUTRITION
import com.calladex.health.function.home.model.CARD_TYPE_PRECONCEPTION
import com.calladex.health.function.home.model.CARD_TYPE_SKINCARE
import com.calladex.health.function.home.model.CARD_TYPE_WEIGHT
import com.calladex.health.function.home.model.USERTYPE_ADULT
import com.calladex.health.function.home.model.USERTYPE_BABY
import com.calladex.health.function.home.model.HomeCard
import com.calladex.health.function.home.presenter.MyHealthPresenter
import com.calladex.health.function.home.view.HomeActivity
import com.calladex.health.function.login.ChooseDevicesActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.pregnancy.view.ModifyRegMesActivity
import com.calladex.health.function.skincare.view.NewSkinCareHomeActivity
import com.calladex.health.function.weight.InputWeightActivity
import com.calladex.health.function.weight.WeightScaleDeviceActivity
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.MyHealthBarChartUtil
import com.calladex.health.lib.utils.MyHealthFetalLineChartUtil
import com.calladex.health.lib.utils.MyHealthForeHeadLineChartUtil
import com.calladex.health.lib.utils.MyHealthLineChartUtil
import com.calladex.health.lib.utils.MyHealthNutritionBarChartUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.jakewharton.rxbinding2.view.RxView

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * [我的健康]首页卡片适配器
 */
class MyHealthCardsAdapter(userTag: UserTag?, data: MutableList<HomeCard> = ArrayList(4)) :
        BaseMultiItemQuickAdapter<HomeCard, MyHealthCardsAdapter.ViewHolder>(data), LoadMoreModule {

    /**
     * Context of the most recently bound item view. convert sets it on every bind, and every click
     * handler, showSkinCareScaleDFUDialog and startSkinCareProjectDirectoryActivity use it.
     * Reading it before the first bind throws UninitializedPropertyAccessException. Handlers cast
     * it to Activity, BaseAppActivity or HomeActivity, so the list must be hosted in an activity
     * of the type each cast expects.
     */
    lateinit var ctx: Context
    /**
     * Assigning a card puts it into the list as the only advertisement card, at AD_POS. The field
     * always stores the value. The list is left untouched when the value is null or when data
     * holds fewer than AD_POS cards.
     */
    var advertiseCard: HomeCard? = null
        set(value) {
            field = value
            if (data.size >= AD_POS && field != null) {
                val adCards: MutableList<HomeCard> = ArrayList()
                for (card in data) {
                    if (card.itemType == CARD_TYPE_ADVERTISEMENT) {
                        adCards.add(card)
                    }
                }
                // Removing every existing advertisement card first means the list ends with one.
                // Assigning the same card twice reinserts it instead of duplicating it, because
                // removeAll also takes out that same object.
                data.removeAll(adCards)
                data.add(AD_POS, field!!)
                notifyDataSetChanged()
            }
        }
    /**
     * Cached result of the last refreshBindRes call: true when a weight-scale MAC is stored. Click
     * handlers call refreshBindRes right before reading it, so the value is current only just
     * after that call.
     */
    private var isBindWeightScale = false
    /**
     * Same as isBindWeightScale, but for the body-fat scale MAC. The weight routes branch on the
     * four combinations of these two flags.
     */
    private var isBindBodyFatScale = false
    /**
     * Written only by the forehead click handlers just before they test it. It is not refreshed by
     * refreshBindRes.
     */
    private var isBindBodyHeadScale = false
    /**
     * Holds item.img of the most recently bound fetal card. The fetal click handlers read it when
     * tapped, not when bound, so if several fetal cards were bound, the last bind decides. An
     * empty value routes to PerfectInformationActivity.
     */
    private var expectedDate: String? = null
    /**
     * Passed to DataConfig.getRecentlyData2 when the weight card is clicked. refreshBindRes
     * overwrites it with TokenConfig.getUserTag(), so after the first click the constructor
     * argument no longer applies.
     */
    private var userTag: UserTag? = null
    /**
     * Set by a matching AnimEvent and cleared once the holder at the last position attaches, so
     * each event animates one pass over the list.
     */
    private var animEnable = false
    /**
     * Live AnimEvent subscription. It is disposed on detach and recreated on the next attach.
     */
    private var animDisposable: Disposable? = null
    /**
     * Index where both the advertiseCard setter and replaceItem put the advertisement card. For
     * example, [epidemic, weight, forehead, ad] becomes [epidemic, weight, ad, forehead].
     */
    val AD_POS = 2

    /**
     * refreshBindRes runs before the constructor's userTag is stored, so the argument wins at
     * construction, and later refreshBindRes calls replace it. Nutrition, advertisement, epidemic
     * and body-temperature cards each have their own layout. The other six types share
     * item_home_card, which is why their builders must reset every shared view.
     */
    init {
        refreshBindRes()
        this.userTag = userTag
        addItemType(CARD_TYPE_WEIGHT, R.layout.item_home_card)
        addItemType(CARD_TYPE_FOREHEAD, R.layout.item_home_card)
        addItemType(CARD_TYPE_SKINCARE, R.layout.item_home_card)
        addItemType(CARD_TYPE_ADVERTISEMENT, R.layout.item_card_my_health_advertisement)
        addItemType(CARD_TYPE_FETAL, R.layout.item_home_card)
        addItemType(CARD_TYPE_NUTRITION, R.layout.item_card_my_health_nutrition)
        addItemType(CARD_TYPE_PRECONCEPTION, R.layout.item_home_card)
        addItemType(CARD_TYPE_HEART_RATE, R.layout.item_home_card)
        addItemType(CARD_TYPE_EPIDEMMIC, R.layout.item_home_epidemic)
        addItemType(CARD_TYPE_BTEMP, R.layout.item_my_health_btemp)
        // Subscribes at construction, so events posted before the adapter is attached are still
        // received.
        initRx()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A detach disposes the subscription, so a re-attach subscribes again. The null/isDisposed
        // check prevents a second live subscription when the first attach follows the init
        // subscription.
        if (animDisposable == null || animDisposable!!.isDisposed) {
            initRx()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Ends the AnimEvent subscription while no RecyclerView shows this adapter.
        // onAttachedToRecyclerView restores it.
        animDisposable?.dispose()
    }

    /**
     * Only an event with type TYPE_ANIM_HOME and pos 0 arms the animation. notifyDataSetChanged
     * then rebinds, and onViewAttachedToWindow plays the animation for holders that attach while
     * animEnable is set. The error consumer only prints the stack trace. Under RxJava, an error
     * still ends the stream, so later events are missed until the next re-subscription.
     */
    private fun initRx() {
        animDisposable = RxBus.toObservable(AnimEvent::class.java)
                .subscribe(Consumer<AnimEvent> { animEvent ->
                    if (animEvent.type == TYPE_ANIM_HOME && animEvent.pos == 0) {
                        animEnable = true
                        notifyDataSetChanged()
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Re-reads the user tag and the weight and body-fat scale MACs; a non-empty MAC counts as
     * bound. Other device types are not cached here, and their handlers query BoundDevice
     * directly.
     */
    private fun refreshBindRes() {
        this.userTag = TokenConfig.getUserTag()
        isBindWeightScale = !TextUtils.isEmpty(BoundDevice.getWeightScaleMac())
        isBindBodyFatScale = !TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac())
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (animEnable) {
            // The second argument grows by 50 per position: positions 0, 1 and 2 get 50, 100 and
            // 150, so cards cascade top to bottom.
            AppUtils.animateHome(holder.itemView, ((holder.layoutPosition + 1) * 50).toLong())
            // When the holder at itemCount - 1 attaches, the pass is over and animEnable is
            // cleared, so later scrolling doesn't replay the animation.
            if (holder.layoutPosition >= itemCount - 1) {
                animEnable = false
            }
        }
    }

    /**
     * Entry point for every bind. It records ctx, undoes layout changes a previous bind may have
     * left on a recycled view, then dispatches on itemType. An itemType not listed in the when
     * binds nothing.
     */
    override fun convert(holder: ViewHolder, item: HomeCard) {
        ctx = holder.itemView.context
        // Only layouts with tv_right_title take this branch, and those layouts must also contain
        // ll_right. createFetalCard's data branch sets BOTTOM gravity on both views. Resetting to
        // CENTER_VERTICAL here stops a recycled fetal view from passing that alignment to another
        // card type.
        if (holder.itemView.findViewById<View>(R.id.tv_right_title) != null) {
            val lp = holder.itemView.findViewById<TextView>(R.id.tv_right_title).layoutParams as LinearLayout.LayoutParams
            lp.gravity = Gravity.CENTER_VERTICAL
            holder.itemView.findViewById<TextView>(R.id.tv_right_title).layoutParams = lp

            val lp2 = holder.itemView.findViewById<LinearLayout>(R.id.ll_right).layoutParams as LinearLayout.LayoutParams
            lp2.gravity = Gravity.CENTER_VERTICAL
            holder.itemView.findViewById<LinearLayout>(R.id.ll_right).layoutParams = lp2
        }
        when (item.itemType) {
            CARD_TYPE_WEIGHT -> createWeightCard(item, holder)
            CARD_TYPE_FOREHEAD -> createForeHeadCard(item, holder)
            CARD_TYPE_ADVERTISEMENT -> createAdvisterCard(item, holder)
            CARD_TYPE_SKINCARE -> createSkinCareCard(item, holder)
            CARD_TYPE_FETAL -> createFetalCard(item, holder)
            CARD_TYPE_NUTRITION -> createNutritionCard(item, holder)
            CARD_TYPE_PRECONCEPTION -> createPreconceptionCard(item, holder)
            CARD_TYPE_HEART_RATE -> createHeartRateCard(item, holder)
            CARD_TYPE_EPIDEMMIC -> createEpidemicCard(item, holder)
            CARD_TYPE_BTEMP -> createBTempCard(item,holder)
        }
    }

    /**
     * 把已绑定的设备卡片放在前面
     */
    fun replaceItem(homeCard: HomeCard?) {
        // A null card means there is nothing to merge, and the list and display stay as they are.
        if (homeCard == null || data == null) {
            return
        }

        // Iterating over a snapshot lets data be edited inside the loop. Every index whose card
        // has the same itemType is replaced, so two weight cards in data would both become this
        // one object. The size check guards index i against the live list.
        val oldCards = ArrayList<HomeCard>()
        oldCards.addAll(data)
        var find = false

        oldCards.forEachIndexed { i, c ->
            if (data.size > i && c.itemType == homeCard.itemType) {
                data.removeAt(i)
                data.add(i, homeCard)
                find = true
            }
        }

        // A type not yet present is appended. Its final position is decided by the sort below.
        if (!find) {
            data.add(homeCard)
        }

        // Only the incoming card is changed; other cards keep their stored titleLongTime. The
        // fixed values apply when the card's device isn't bound or its time is 0, and they rank
        // unbound cards among themselves. Sorted descending, heart rate (1483459300) comes first,
        // then nutrition, skin care, fetal, forehead, weight, and preconception (1199116800).
        // isBound is false for heart rate and nutrition, so they take these values on every call.
        // Types not listed here keep their own value, including 0.
        val currTimeStamp = homeCard.titleLongTime
        val itemType = homeCard.itemType

        //未绑定或没有时间的卡片给一个固定的时间戳用于排序
        if (!isBound(homeCard) || 0L == currTimeStamp) {
            if (itemType == CARD_TYPE_WEIGHT) {
                homeCard.titleLongTime = 1199203200L
            } else if (itemType == CARD_TYPE_FOREHEAD) {
                homeCard.titleLongTime = 1199289600L
            } else if (itemType == CARD_TYPE_SKINCARE) {
                homeCard.titleLongTime = 1199462400L
            } else if (itemType == CARD_TYPE_FETAL) {
                homeCard.titleLongTime = 1199376000L
            } else if (itemType == CARD_TYPE_NUTRITION) {
                homeCard.titleLongTime = 1480521600L
            } else if (itemType == CARD_TYPE_HEART_RATE) {
                homeCard.titleLongTime = 1483459300L
            } else if (itemType == CARD_TYPE_PRECONCEPTION) {
                homeCard.titleLongTime = 1199116800L
            }
        }
        // Splits data into bound cards, the epidemic/body-temperature group, and the advertisement
        // card. Epidemic cards are inserted at the front of their group and body-temperature cards
        // appended, so epidemic comes first. With several advertisement cards, only the last one
        // seen is moved; the others are sorted like ordinary cards.
        val allBoundCards = ArrayList<HomeCard>()
        val advBoundCards = ArrayList<HomeCard>()
        // This local shadows the advertiseCard property, so assigning it here doesn't run the
        // property setter.
        var advertiseCard: HomeCard? = null
        for (card in data) {
            if (isBound(card)) {
                allBoundCards.add(card)
            }

            if (card.itemType == CARD_TYPE_BTEMP) {
                advBoundCards.add(card)
            } else if (card.itemType == CARD_TYPE_EPIDEMMIC) {
                advBoundCards.add(0, card)
            } else if (card.itemType == CARD_TYPE_ADVERTISEMENT) {
                advertiseCard = card
            }
        }

        // The advertisement card isn't removed before sorting; it is sorted with the remaining
        // cards and moved afterwards. Example with made-up times: data [weightUnbound 1199203200,
        // heartRate 1483459300, foreheadBound 500, epidemic, btemp]. The bound group is
        // [foreheadBound], the other cards sort to [heartRate, weightUnbound], and the two
        // prepends give [epidemic, btemp, foreheadBound, heartRate, weightUnbound].
        data.removeAll(advBoundCards)
        data.removeAll(allBoundCards)
        data.sortWith(compareByDescending<HomeCard> { it.titleLongTime })
        allBoundCards.sortWith(compareByDescending<HomeCard> { it.titleLongTime })
        data.addAll(0, allBoundCards)
        data.addAll(0, advBoundCards)
        // Takes the advertisement card out of its sorted place and inserts it at AD_POS. data must
        // hold at least AD_POS cards after the removal for add to accept the index.
        if (advertiseCard != null) {
            data.remove(advertiseCard)
            data.add(AD_POS, advertiseCard)
        }

        // One full refresh covers the replacement, the fixed timestamps and the reordering.
        this.notifyDataSetChanged()
    }

    /**
     * 用于判断卡片对应的设备是否已经绑定
     */
    private fun isBound(card: HomeCard?): Boolean {
        // Only weight, forehead, fetal, preconception and skin-care cards can count as bound.
        // Weight, forehead and skin care accept either of two device MACs, while fetal and
        // preconception check one each. Null, and every other type, return false: heart rate,
        // nutrition, body temperature, epidemic and advertisement.
        if (card == null) {
            return false
        }
        var isBound = false
        val itemType = card.itemType

        if (itemType == CARD_TYPE_WEIGHT) {
            isBound = (!TextUtils.isEmpty(BoundDevice.getWeightScaleMac())
                    || !TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac()))
        } else if (itemType == CARD_TYPE_FOREHEAD) {
            isBound = (!TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac())
                    || !TextUtils.isEmpty(BoundDevice.getEarScaleMac()))
        } else if (itemType == CARD_TYPE_FETAL) {
            isBound = !TextUtils.isEmpty(BoundDevice.getFetalScaleMac())
        } else if (itemType == CARD_TYPE_PRECONCEPTION) {
            isBound = !TextUtils.isEmpty(BoundDevice.getPreconceptionScaleMac())
        } else if (itemType == CARD_TYPE_SKINCARE) {
            isBound = (!TextUtils.isEmpty(BoundDevice.getBeautyScaleMac())
                    || !TextUtils.isEmpty(BoundDevice.getBeauty2ScaleMac()))
        }

        return isBound
    }

    /**
     * 删除全部
     */
    fun clearAllItem() {
        // Empties the list in place and redraws. The advertiseCard property keeps its value, but
        // it re-enters the list only when assigned again.
        if (data != null) {
            data.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Binds only a click handler; the content comes from item_my_health_btemp as inflated. Without
     * a forehead scale MAC, BindScaleActivity is started through the HomeActivity with extras type
     * 3 and from 11, so the result returns to that activity under request code 1001. The cast
     * requires ctx to be a HomeActivity. With a MAC, Router opens the body-temperature home.
     */
    private fun createBTempCard(item: HomeCard, holder: ViewHolder) {
        holder.itemView.setOnClickListener {
            //未绑定体温枪时跳转到绑定页面
            if(TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac())){
                val intent = Intent(ctx, BindScaleActivity::class.java).apply {
                    putExtra("type", 3)
                    putExtra("from", 11)
                }
                (ctx as HomeActivity).startActivityForResult(intent, 1001)
            }else{
                Router.navi2bTempHome(ctx as Activity)
            }
        }
    }

    private fun createEpidemicCard(item: HomeCard, holder: ViewHolder) {
        // A null epidemic binds nothing, so the views keep what the layout or an earlier bind
        // left. Each of the four rows gets a total and, through processThanStr, the prefixed
        // change, with everything after its first character in bold.
        val epidemic = item.epidemic
        val holderItem = holder.itemView
        if (epidemic != null) {
            holderItem.findViewById<TextView>(R.id.tv_time).text = StringUtil.getById(R.string.epidemic_time_prefix) + epidemic.update_time
            val prefix = StringUtil.getById(R.string.epidemic_than_prefix)
            holderItem.findViewById<TextView>(R.id.tv_confirm_than).text = processThanStr(prefix, epidemic.sick_add)
            holderItem.findViewById<TextView>(R.id.tv_confirm_num).text = epidemic.sick_total

            holderItem.findViewById<TextView>(R.id.tv_suspect_than).text = processThanStr(prefix, epidemic.suspect_add)
            holderItem.findViewById<TextView>(R.id.tv_suspect_num).text = epidemic.suspect_total

            holderItem.findViewById<TextView>(R.id.tv_cure_than).text = processThanStr(prefix, epidemic.cure_add)
            holderItem.findViewById<TextView>(R.id.tv_cure_num).text = epidemic.cure_total

            holderItem.findViewById<TextView>(R.id.tv_death_than).text = processThanStr(prefix, epidemic.death_add)
            holderItem.findViewById<TextView>(R.id.tv_death_num).text = epidemic.death_total

            // The map link and its visibility are set only when data is present.
            holderItem.findViewById<LinearLayout>(R.id.ll_epidemic_more).setOnClickListener {
                Router.navi2epidemicMap(ctx as Activity)
            }
            // Builds the link text from two strings: the first in white, the second in pink and
            // bold. The first string's length is the boundary between the spans.
            val moreBuilder = SpannableStringBuilder()
            val epidemic_more1 = StringUtil.getById(R.string.epidemic_more1)
            val epidemic_more2 = StringUtil.getById(R.string.epidemic_more2)
            moreBuilder.append(epidemic_more1).append(epidemic_more2)
            moreBuilder.setSpan(ForegroundColorSpan(Color.WHITE), 0, epidemic_more1.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            moreBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#F75CA4")), epidemic_more1.length,
                    moreBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            moreBuilder.setSpan(StyleSpan(Typeface.BOLD), epidemic_more1.length, moreBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            holderItem.findViewById<AppCompatTextView>(R.id.tv_epidemic_more).text = moreBuilder
            holderItem.findViewById<LinearLayout>(R.id.ll_epidemic_more).visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new builder on every call, so spans from one row never carry over to another.
     */
    private fun processThanStr(prefix: String, subStr: String): SpannableStringBuilder {
        val spanbuilder = SpannableStringBuilder()
        spanbuilder.append(prefix).append(subStr)
        // Bold starts one character after the prefix, so the first character of subStr stays
        // regular. With a prefix of length 4 and subStr "+12", only "12" is bold. No span is
        // set when subStr has one character or none.
        if (spanbuilder.length > prefix.length + 1) spanbuilder.setSpan(StyleSpan(Typeface.BOLD), prefix.length + 1, spanbuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanbuilder
    }

    /**
     * Heart-rate cards share item_home_card. Every title, icon, colour, size and unit visibility
     * is set on each bind before the data branch, so no value leaks from another card type on a
     * recycled view.
     */
    private fun createHeartRateCard(item: HomeCard, holder: ViewHolder) {
        val heartRate = item.heart_rate
        val holderItem = holder.itemView
        holderItem.findViewById<TextView>(R.id.tv_title).setText(R.string.heart_rate)
        holderItem.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.health_heart_rate)
        holderItem.findViewById<TextView>(R.id.tv_right_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_unit).setText(R.string.bpm)
        holderItem.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.latest_heart_rate)
        holderItem.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        holderItem.findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
        holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.GONE
        val textColor = holderItem.context.resources.getColor(R.color.text_blue_light)
        holderItem.findViewById<TextView>(R.id.tv_start).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setText(R.string.start_recording)
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_unit).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.state1)
        holderItem.findViewById<TextView>(R.id.tv_left_value).textSize = 15f
        holderItem.findViewById<TextView>(R.id.tv_right_value).textSize = 15f
        holderItem.findViewById<TextView>(R.id.tv_right_title).setText(R.string.measured_in)
        holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
        holderItem.findViewById<TextView>(R.id.tv_trend_value).text = ""
        holderItem.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.shape_color_line_chart_fetal)
        // No heart-rate record: views are dimmed to 0.3, placeholders replace values, and both the
        // card and the start button open heart measurement. Those handlers cast ctx to
        // BaseAppActivity.
        if (heartRate == null) {
            setAlpha(0.3f, holderItem)

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
            holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE

            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(R.string.no_data_temporary)
            // Localized placeholder text is larger in non-Chinese languages: 32 instead of 28,
            // versus 35 for a real value.
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = if (LanguageConfig.isChinese()) 28f else 32f
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.GONE

            holderItem.setOnClickListener {
                Router.navi2heartMeasure(ctx as BaseAppActivity)
            }
            holderItem.findViewById<TextView>(R.id.tv_start).setOnClickListener {
                Router.navi2heartMeasure(ctx as BaseAppActivity)
            }

        } else {
            setAlpha(1.0f, holderItem)
            // The chart gets the fetal gradient, fixed 5f and 35f arguments, and the 7-day
            // heart-rate minimum and maximum. An empty entry list shows the static chart image
            // instead.
            val drawable = ctx.resources.getDrawable(R.drawable.shape_color_line_chart_fetal)
            if (!ListUtil.isEmpty(item.lineEntryList)) {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.INVISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.VISIBLE
                MyHealthFetalLineChartUtil.showLineChart(ctx, holderItem.findViewById<LineChart>(R.id.line_chart),
                        item.lineEntryList, drawable, 5f, 35f, item.recent7dayMinHeartRate, item.recent7dayMaxHeartRate)
            } else {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE
            }

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            // ctime is parsed with toLong, so it must be a numeric string. An empty ctime leaves
            // tv_time with its earlier text.
            if (!TextUtils.isEmpty(heartRate.ctime)) {
                holderItem.findViewById<TextView>(R.id.tv_time).text = DateUtils.parseCardTitleTime(heartRate.ctime.toLong())
            }
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(heartRate.heart.toString())
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = 35f
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " " + heartRate.heart_status
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " " + heartRate.m_type

            // The data branch sets only the card click, which opens HeartRateHomeActivity.
            // tv_start is hidden here, so its listener from an earlier bind is never reached.
            holderItem.setOnClickListener {
                val intent = Intent(ctx, HeartRateHomeActivity::class.java)
                ctx.startActivity(intent)
            }
        }
    }

    /**
     * Preconception cards share item_home_card and use pink text with the forehead chart gradient.
     * Left and right units are hidden because the temperature unit is set only in the data branch.
     */
    private fun createPreconceptionCard(item: HomeCard, holder: ViewHolder) {
        val holderItem = holder.itemView
        val bbt = item.bbt
        holderItem.findViewById<TextView>(R.id.tv_title).setText(R.string.sport_preconception)
        holderItem.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.icon_pregnancy)
        holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.act_home_circle_status_default)
        holderItem.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        holderItem.findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
        holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.GONE
        val textColor = holderItem.context.resources.getColor(R.color.card_text_pink)
        holderItem.findViewById<TextView>(R.id.tv_start).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setText(R.string.start_recording)
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_unit).setTextColor(textColor)
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = if (LanguageConfig.isChinese()) 28f else 32f
        holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.bbt_title1)
        holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_right_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_left_value).textSize = 17f
        holderItem.findViewById<TextView>(R.id.tv_right_value).textSize = 17f
        holderItem.findViewById<TextView>(R.id.tv_right_title).setText(R.string.tab_name_sign_analyse1)
        holderItem.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.shape_color_line_chart_forehead)

        // period_cycle is read once per bind and captured by both listeners, so a cycle saved
        // later takes effect only after the card is rebound. An empty cycle or "0" sends both the
        // card and the start button to the menses info page first.
        val preconception = UserProfileConfig.getPreconception(TokenConfig.getUid())
        val period_cycle = preconception.period_cycle

        holderItem.setOnClickListener {
            if (TextUtils.isEmpty(period_cycle) || TextUtils.equals(period_cycle, "0")) {
                Router.navi2mensesInfo(ctx, ModifyRegMesActivity.TYPE_JUMP2PRECONCEPTION_HOME)
            } else {
                Router.navi2preconceptionHome(ctx)
            }
        }
        // With a cycle set, the start button opens the bind-success page (argument 2) when a
        // preconception scale is bound, and manual input otherwise.
        holderItem.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            if (TextUtils.isEmpty(period_cycle) || TextUtils.equals(period_cycle, "0")) {
                Router.navi2mensesInfo(ctx, ModifyRegMesActivity.TYPE_JUMP2PRECONCEPTION_HOME)
            } else {
                if (!TextUtils.isEmpty(BoundDevice.getPreconceptionScaleMac())) {
                    Router.navi2preconceptionBindSuccess(ctx as Activity, 2)
                } else {
                    Router.navi2preconceptionInput(ctx)
                }
            }
        }
        // Real data requires a bbt with a non-empty period_cycle and a non-empty list. Anything
        // else takes the dimmed placeholder branch at the end.
        if (bbt != null
                && !TextUtils.isEmpty(bbt.period_cycle)
                && (bbt!!.list != null && !(bbt!!.list!!.isEmpty()))) {
            setAlpha(1.0f, holderItem)
            // The chart uses the 7-day preconception range and a pink colour. Without entries, the
            // static image shows instead.
            if (!ListUtil.isEmpty(item.lineEntryList)) {
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.VISIBLE
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.INVISIBLE
                val drawable = ctx.resources.getDrawable(R.drawable.shape_color_line_chart_forehead)
                MyHealthFetalLineChartUtil.showLineChart(ctx, holderItem.findViewById<LineChart>(R.id.line_chart),
                        item.lineEntryList, drawable, 5f, 35f,
                        item.recent7dayMinPreconception,
                        item.recent7dayMaxPreconception,
                        ctx.resources.getColor(R.color.pink_dark))
            } else {
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
            }

            // period chooses the headline: "0" to "3" map to four labels. Only "0" also swaps the
            // description for preconception_desc filled with bbt.display. Any other value gives an
            // empty headline and the default description.
            var whichCycle_desc = ""
            var display_desc = StringUtil.getById(R.string.act_home_circle_status_default)
            when (bbt!!.period) {
                "0" -> {
                    whichCycle_desc = StringUtil.getById(R.string.preconception_type_1)
                    display_desc = String.format(StringUtil.getById(R.string.preconception_desc), bbt!!.display)
                }
                "1" -> whichCycle_desc = StringUtil.getById(R.string.preconception_type_2)
                "2" -> whichCycle_desc = StringUtil.getById(R.string.preconception_type_3)
                "3" -> whichCycle_desc = StringUtil.getById(R.string.preconception_type_4)
            }
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).text = whichCycle_desc
            holderItem.findViewById<TextView>(R.id.tv_value_desc).text = display_desc

            // start and end must be numeric strings; they are formatted with the "M.d" pattern and
            // joined by a dash. If either is empty, " | --" is shown.
            if (!TextUtils.isEmpty(bbt!!.start) && !TextUtils.isEmpty(bbt!!.end)) {
                holderItem.findViewById<TextView>(R.id.tv_trend_value).text = " | " + DateUtils.format(bbt!!.start!!.toLong(), "M.d") +
                        "-" + DateUtils.format(bbt!!.end!!.toLong(), "M.d")
            } else {
                holderItem.findViewById<TextView>(R.id.tv_trend_value).text = " | --"
            }
            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)

            // The temperature uses the "0.00" pattern: Celsius from bbt, Fahrenheit from the
            // fahrenheit field. Only bbt is checked for presence, so in Fahrenheit mode fahrenheit
            // must be non-null whenever bbt is set. An empty bbt leaves "--" with an empty unit.
            var leftValue = "--"
            var unit = ""
            val f = StringUtil.getFormat("0.00")
            if (!TextUtils.isEmpty(bbt!!.bbt)) {
                if (TemperatureUnitConfig.isC()) {
                    leftValue = f.format(bbt!!.bbt!!.toDouble())
                    unit = StringUtil.getById(R.string.temperature_unit_centigrade)
                } else {
                    leftValue = f.format(bbt!!.fahrenheit!!.toDouble())
                    unit = StringUtil.getById(R.string.temperature_unit_fahrenheit)
                }
            }
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " " + leftValue
            holderItem.findViewById<TextView>(R.id.tv_left_unit).text = unit
            holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.VISIBLE

            // tip "0", "1" and "2" map to low, normal and high. strResId stays 0 for any other
            // tip, and that, like an empty bbt, shows "--".
            var strResId = 0
            when (bbt!!.tip) {
                "0" -> strResId = R.string.bbt_low
                "1" -> strResId = R.string.bbt_normal
                "2" -> strResId = R.string.bbt_high
            }

            val state = if (!TextUtils.isEmpty(bbt!!.bbt) && strResId != 0) StringUtil.getById(strResId) else "--"
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " " + state
            // A record time replaces the start button with the time. Without one, the start button
            // stays visible next to the data.
            if (!TextUtils.isEmpty(bbt!!.ctime)) {
                holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.GONE
                holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                holderItem.findViewById<TextView>(R.id.tv_time).text = DateUtils.parseCardTitleTime(bbt!!.ctime!!.toLong())
            } else {
                holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            }

        } else {
            setAlpha(0.3f, holderItem)

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.GONE

            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = ""
            holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
            holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE

            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(R.string.no_data_temporary)
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " --"
        }
    }

    /**
     * Nutrition has its own layout, so this works through the ViewHolder fields rather than
     * item_home_card ids. An empty titleTime selects the empty variant. Each bind subscribes a new
     * RxView click stream on the root view, and taps open nutrition home. tv_start opens the
     * record result page with an empty argument.
     */
    private fun createNutritionCard(item: HomeCard, holder: ViewHolder) {
        switchCardViewType(TextUtils.isEmpty(item.titleTime), holder)
        loadNutritionCardWithData(item, holder)
        RxView.clicks(holder!!.v).subscribe(object : Consumer<Any> {
            override fun accept(o: Any) {
                Router.navi2nutritionHome(ctx)
            }
        })
        holder.tv_start?.setOnClickListener {
            Router.navi2nutritionRecordResultFromNutritionHome(ctx, "")
        }
    }

    private fun loadNutritionCardWithData(item: HomeCard, holder: ViewHolder) {
        // Hides the parse1 label when parse1Value equals the localized heat_excess text, so that
        // text stands alone.
        if (ctx.resources.getString(R.string.heat_excess) == item.parse1Value) {
            holder.tvParse1Label!!.visibility = View.GONE
        } else {
            holder.tvParse1Label!!.visibility = View.VISIBLE
        }
        holder.tvTitleTime!!.text = item.titleTime
        // When contentValue is the localized "not recorded" text, the copy view shows it without a
        // unit. Otherwise the number and unit views show.
        if (TextUtils.equals(item.contentValue, StringUtil.getById(R.string.un_record))) {
            holder.tvContentValue!!.visibility = View.GONE
            holder.tvContentUnit!!.visibility = View.GONE
            holder.tvContentValueCopy!!.visibility = View.VISIBLE
            holder.tvContentValueCopy?.text = item.contentValue
        } else {
            holder.tvContentValue!!.visibility = View.VISIBLE
            holder.tvContentUnit!!.visibility = View.VISIBLE
            holder.tvContentValueCopy!!.visibility = View.GONE
        }
        holder.tvContentValue!!.text = item.contentValue

        holder.tvContentRecentTrend!!.text = " " + item.recentTrend
        holder.tvParse1!!.text = item.parse1Value
        holder.tvParse1Label?.text = item.parse1Label
        holder.tvParse2!!.text = item.parse2Value
        // Both the full and the empty variants receive the parse values, so the text is right
        // whichever variant switchCardViewType showed.
        holder.tv_parse1_empty?.text = item.parse1Value
        holder.tv_parse2_empty?.text = item.parse2Value

        // A non-null empty bar list shows the placeholder image and returns before charting.
        // Otherwise the chart is drawn with the list, fixed 5f and 35f, and the 7-day nutrition
        // range.
        if (item.barEntryList != null && item.barEntryList!!.isEmpty()) {
            holder.lineChartEmptyEmpty1?.visibility = View.VISIBLE
            holder.barChart?.visibility = View.INVISIBLE
            return
        }
        holder.lineChartEmptyEmpty1?.visibility = View.GONE
        holder.barChart?.visibility = View.VISIBLE

        MyHealthNutritionBarChartUtil.showHomeBarChart(ctx,holder.barChart, item.barEntryList,  5f, 35f,item.recent7dayMinNutrition,item.recent7dayMaxNutrition);
    }

    /**
     * Fetal cards share item_home_card. The right unit is hidden because tv_right_value carries
     * its own week and day labels as spans.
     */
    private fun createFetalCard(item: HomeCard, holder: ViewHolder) {
        val holderItem = holder.itemView
        holderItem.findViewById<TextView>(R.id.tv_title).setText(R.string.fetal_heart_rate)
        holderItem.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.health_fetal)
        holderItem.findViewById<TextView>(R.id.tv_right_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_unit).setText(R.string.bpm)
        holderItem.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.average_fetal_heart_rate)
        holderItem.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        holderItem.findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
        holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.GONE
        val textColor = holderItem.context.resources.getColor(R.color.text_blue_light)
        holderItem.findViewById<TextView>(R.id.tv_start).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setText(R.string.start_recording)
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_unit).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.state1)
        holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_left_value).textSize = 15f
        holderItem.findViewById<TextView>(R.id.tv_right_value).textSize = 17f
        holderItem.findViewById<TextView>(R.id.tv_right_title).setText(R.string.measured_in_fetal)
        holderItem.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.shape_color_line_chart_fetal)

        // Saved to the adapter-wide field the listeners read when tapped.
        expectedDate = item.img

        // With an expected date, the card opens FetalHomeActivity; otherwise
        // PerfectInformationActivity.
        holderItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(expectedDate)) {
                    ctx.startActivity(Intent(ctx, PerfectInformationActivity::class.java))
                } else {
                    ctx.startActivity(Intent(ctx, FetalHomeActivity::class.java))
                }
            }
        })

        // Without a fetal scale, BindAndBuyActivity opens with argument 4. With a scale but no
        // expected date, the information page comes first. Otherwise measurement starts with the
        // scale MAC; the cast requires ctx to be an Activity.
        holderItem.findViewById<TextView>(R.id.tv_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(BoundDevice.getFetalScaleMac())) {
                    ctx.startActivity(BindAndBuyActivity.getStartIntent(ctx, 4))
                } else {
                    if (TextUtils.isEmpty(expectedDate)) {
                        ctx.startActivity(Intent(ctx, PerfectInformationActivity::class.java))
                    } else {
                        Router.navi2fetalMeasure((ctx as Activity), BoundDevice.getFetalScaleMac())
                    }
                }
            }
        })

        // An empty contentValue means no record: the card shows dimmed placeholders.
        if (TextUtils.isEmpty(item.contentValue)) {
            setAlpha(0.3f, holderItem)

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = ""
            holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
            holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE

            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(R.string.no_data_temporary)
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = if (LanguageConfig.isChinese()) 28f else 32f
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        } else {
            setAlpha(1.0f, holderItem)
            val drawable = ctx.resources.getDrawable(R.drawable.shape_color_line_chart_fetal)
            val lineEntryList = item.lineEntryList
            if (!ListUtil.isEmpty(lineEntryList)) {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.INVISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.VISIBLE
                MyHealthFetalLineChartUtil.showLineChart(ctx, holderItem.findViewById<LineChart>(R.id.line_chart),
                        lineEntryList, drawable, 5f, 35f, item.recent7dayMinFetal, item.recent7dayMaxFetal)
            } else {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE
            }

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE

            holderItem.findViewById<TextView>(R.id.tv_time).setText(item.titleTime)
            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = " | " + item.recentTrend
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(item.contentValue)
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = 35f
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " " + item.parse1Value

            // The week count comes from parse2Value and the day count from parse3Value. Both must
            // be integer strings, or toInt throws. A label is plural only when its count exceeds
            // 1, so 0 and 1 use the singular.
            val ssb = SpannableStringBuilder()

            val mTotalDay = item.parse3Value!!.toInt()
            val mWeeks = item.parse2Value!!.toInt()
            val week = if (mWeeks > 1) StringUtil.getById(R.string.for_weeks) else StringUtil.getById(R.string.for_week)
            val day = if (mTotalDay > 1) StringUtil.getById(R.string.for_days) else StringUtil.getById(R.string.for_day)

            // Chinese order puts the number before its label. With 12 weeks and 3 days the text is
            // " 12 " + week + " + 3 " + day. The week label, the "+ " (the last two characters of
            // " + ") and the day label get 11 dip and normal weight; the numbers keep the view's
            // style. With 0 days, only " 12 " + week is shown.
            if (LanguageConfig.isChinese()) {
                ssb.append(" " + mWeeks).append(" " + week)
                ssb.setSpan(AbsoluteSizeSpan(11, true), ssb.indexOf(week, 0, false), ssb.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(CustomStyleSpan(Typeface.NORMAL), ssb.indexOf(week, 0, false), ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                if (mTotalDay > 0) {
                    ssb.append(" + ")
                    ssb.setSpan(CustomStyleSpan(android.graphics.Typeface.NORMAL),
                            ssb.length - 2, ssb.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(AbsoluteSizeSpan(11, true), ssb.length - 2, ssb.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ssb.append(mTotalDay.toString()).append(" " + day)
                    ssb.setSpan(AbsoluteSizeSpan(11, true), ssb.indexOf(day, 0, false), ssb.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(CustomStyleSpan(android.graphics.Typeface.NORMAL), ssb.indexOf(day, 0, false), ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            } else {
                // Other languages put the label first. With 12 weeks and 3 days the text is " " +
                // week + " 12" + "  " + day + "3": two spaces come before the day label, and none
                // between it and its number. Only the labels are resized and un-bolded.
                ssb.append(" " + week).append(" " + mWeeks)
                ssb.setSpan(AbsoluteSizeSpan(11, true), ssb.indexOf(week, 0, false), ssb.indexOf(week, 0, false) + week.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(CustomStyleSpan(android.graphics.Typeface.NORMAL), ssb.indexOf(week, 0, false), ssb.indexOf(week, 0, false) + week.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                if (mTotalDay > 0) {
                    ssb.append(" ")
                    ssb.append(" " + day).append(mTotalDay.toString())
                    ssb.setSpan(AbsoluteSizeSpan(11, true), ssb.indexOf(day, 0, false), ssb.indexOf(day, 0, false) + day.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(CustomStyleSpan(android.graphics.Typeface.NORMAL), ssb.indexOf(day, 0, false), ssb.indexOf(day, 0, false) + day.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            holderItem.findViewById<TextView>(R.id.tv_right_value).setText(ssb)

            // Bottom-aligns the right column in the data branch only; convert resets it to
            // CENTER_VERTICAL on the next bind.
            val lp = holderItem.findViewById<TextView>(R.id.tv_right_title).layoutParams as LinearLayout.LayoutParams
            lp.gravity = Gravity.BOTTOM
            holderItem.findViewById<TextView>(R.id.tv_right_title).layoutParams = lp
            val lp2 = holderItem.findViewById<LinearLayout>(R.id.ll_right).layoutParams as LinearLayout.LayoutParams
            lp2.gravity = Gravity.BOTTOM
            holderItem.findViewById<LinearLayout>(R.id.ll_right).layoutParams = lp2
        }
    }

    private fun fetalCardIntend(item: HomeCard?, holder: ViewHolder, view: View) {
        BoundDevice.getFetalScaleMac()
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(expectedDate)) {
                    ctx.startActivity(Intent(ctx, PerfectInformationActivity::class.java))
                } else {
                    ctx.startActivity(Intent(ctx, FetalHomeActivity::class.java))
                }
            }
        })
    }

    private fun createAdvisterCard(item: HomeCard, holder: ViewHolder) {
        // Glide loads item.img and shows the loading picture both while loading and on error.
        Glide.with(ctx)
                .load(item.img)
                .placeholder(R.drawable.health_loading_pic)
                .error(R.drawable.health_loading_pic)
                .into(holder.ivAdvertiseImg!!)
        // Closing only hides rootView; the card stays in data and keeps its position.
        holder.ivAdvertiseClose!!.setOnClickListener {
            holder.rootView?.visibility = View.GONE
        }
        holder.ivAdvertiseImg!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens item.url with the VIEW action, so an app able to handle that URI must
                // exist.
                val intent = Intent("android.intent.action.VIEW", Uri.parse(item.url))
                ctx.startActivity(intent)
            }
        })
    }

    /**
     * Forehead temperature cards share item_home_card with pink text. The headline unit and the
     * right unit both use BodyTemperatureConfig.unit_str.
     */
    private fun createForeHeadCard(item: HomeCard, holder: ViewHolder) {
        val value = item.contentValue
        val holderItem = holder.itemView
        holderItem.findViewById<TextView>(R.id.tv_title).setText(R.string.temperature)
        holderItem.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.health_temperature)
        val textColor = holderItem.context.resources.getColor(R.color.card_text_pink)
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setText(R.string.start_recording)
        holderItem.findViewById<TextView>(R.id.tv_unit).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_right_unit).setText(BodyTemperatureConfig.unit_str)
        holderItem.findViewById<TextView>(R.id.tv_right_unit).visibility = View.VISIBLE
        holderItem.findViewById<TextView>(R.id.tv_unit).setText(BodyTemperatureConfig.unit_str)
        holderItem.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.temperature_measure)
        holderItem.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        holderItem.findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
        holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.state1)
        holderItem.findViewById<TextView>(R.id.tv_left_value).textSize = 15f
        holderItem.findViewById<TextView>(R.id.tv_right_value).textSize = 17f
        holderItem.findViewById<TextView>(R.id.tv_right_title).setText(R.string.than_last_time)
        holderItem.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.shape_color_line_chart_forehead)

        // The start button checks the forehead and ear scale MACs at tap time. Either one starts
        // temperature measurement; with neither, manual entry opens.
        holderItem.findViewById<TextView>(R.id.tv_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isBindBodyHeadScale = TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac()).not()
                val isBindEarScale = TextUtils.isEmpty(BoundDevice.getEarScaleMac()).not()
                if (isBindBodyHeadScale || isBindEarScale) {
                    Router.navi2temperatureMeasure(ctx as BaseAppActivity)
                } else {
                    val intent = Intent(ctx, InputForeHeadDataActivity::class.java)
                    ctx.startActivity(intent)
                }
            }
        })
        // An empty contentValue shows dimmed placeholders. The card click then behaves like the
        // start button, passing an explicit null to the measurement route.
        if (TextUtils.isEmpty(value)) {
            setAlpha(0.3f, holderItem)

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = ""
            holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
            holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE

            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(R.string.no_data_temporary)
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = if (LanguageConfig.isChinese()) 28f else 32f
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.GONE

            holderItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    isBindBodyHeadScale = TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac()).not()
                    val isBindEarScale = TextUtils.isEmpty(BoundDevice.getEarScaleMac()).not()
                    if (isBindBodyHeadScale || isBindEarScale) {
                        Router.navi2temperatureMeasure((ctx as BaseAppActivity),null)
                    } else {
                        val intent = Intent(ctx, InputForeHeadDataActivity::class.java)
                        ctx.startActivity(intent)
                    }
                }
            })
        } else {
            setAlpha(1.0f, holderItem)

            // The chart gets the forehead gradient, fixed 5f and 35f, and the 7-day temperature
            // range. Without entries, the static image shows.
            val drawable = ctx.resources.getDrawable(R.drawable.shape_color_line_chart_forehead)
            val lineEntryList = item.lineEntryList
            if (!ListUtil.isEmpty(lineEntryList)) {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.INVISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.VISIBLE
                MyHealthForeHeadLineChartUtil.showLineChart(ctx, holderItem.findViewById<LineChart>(R.id.line_chart),
                        lineEntryList, drawable, 5f, 35f, item.recent7dayMinTemperqture, item.recent7dayMaxTemperqture)
            } else {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE
            }

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).setText(item.titleTime)
            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = " | " + item.recentTrend
            // Keeps one digit after the point without rounding: "36.58" becomes "36.5", and "37"
            // gets ".0" appended to become "37.0".
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(if (value!!.contains(".")) (value.substring(0,
                    value.indexOf(".") + 2)) else (value + ".0"))
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = 35f
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " " + item.parse1Value
            val f = StringUtil.getFormat("#0.0")
            // The sign comes from changStatus, not from the number: "0" adds +, "1" adds -.
            // parse2Value must parse as a double. Any other status shows "--".
            if("0"==item.changStatus){
                //上升
                holderItem.findViewById<TextView>(R.id.tv_right_value).text = " +" + f.format(item.parse2Value!!.toDouble())
            }else if("1"==item.changStatus){
                //下降
                holderItem.findViewById<TextView>(R.id.tv_right_value).text = " -" + f.format(item.parse2Value!!.toDouble())
            }else{
                holderItem.findViewById<TextView>(R.id.tv_right_value).text = " --"
            }

            // With data, the card opens ForeheadMainActivity; the start button is hidden.
            holderItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(ctx, ForeheadMainActivity::class.java)
                    ctx.startActivity(intent)
                }
            })
        }
    }

    private fun loadForeHeadCardWithEmpty(itemHolder: ViewHolder) {
        itemHolder.emptyCard!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isBindBodyHeadScale = TextUtils.isEmpty(BoundDevice.getForeHeadScaleMac()).not()
                val isBindEarScale = TextUtils.isEmpty(BoundDevice.getEarScaleMac()).not()
                if (isBindBodyHeadScale || isBindEarScale) {
                    Router.navi2temperatureMeasure((ctx as BaseAppActivity),null)
                } else {
                    val intent = Intent(ctx, InputForeHeadDataActivity::class.java)
                    ctx.startActivity(intent)
                }
            }
        })
        val unit = BodyTemperatureConfig.unit
        if (unit == BodyTemperatureConfig.CELSIUS) {
            itemHolder.tvParse2UnitEmpty!!.text = "℃"
        } else if (unit == BodyTemperatureConfig.FAHRENHEIT) {
            itemHolder.tvParse2UnitEmpty!!.text = "℉"
        }
    }

    /**
     * Skin-care cards share item_home_card, use dark yellow text and show a bar chart instead of a
     * line chart. The card opens through skinCareCardIntent, and the start button through
     * startSkinCareProjectDirectoryActivity.
     */
    private fun createSkinCareCard(item: HomeCard, holder: ViewHolder) {
        val holderItem = holder.itemView
        val textColor = holderItem.context.resources.getColor(R.color.dark_yellow)
        holderItem.findViewById<TextView>(R.id.tv_title).setText(R.string.skin_care)
        holderItem.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.icon_home_health_beauty)
        holderItem.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.today_skin_care_time)
        holderItem.setOnClickListener {
            skinCareCardIntent()
        }
        holderItem.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        holderItem.findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
        holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.today_mission)
        holderItem.findViewById<TextView>(R.id.tv_right_title).setText(R.string.state1)
        holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.GONE
        holderItem.findViewById<TextView>(R.id.tv_right_unit).visibility = View.GONE
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setText(R.string.begin_nursing)
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = if (LanguageConfig.isChinese()) 28f else 32f
        holderItem.findViewById<TextView>(R.id.tv_left_value).textSize = 15f
        holderItem.findViewById<TextView>(R.id.tv_right_value).textSize = 15f
        holderItem.findViewById<TextView>(R.id.tv_trend).text = holderItem.context.resources.getString(R.string.recently_trend)
        holderItem.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.icon_card_skin_chart_empty)
        holderItem.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            //跳往当前要展示的方案中
            startSkinCareProjectDirectoryActivity()
        }

        // recentTrend "--" marks the empty state. contentValue and the bar list are checked only
        // in the data branch, so a card with a real trend but no content still shows the no-record
        // text as its headline.
        if ("--" == item!!.recentTrend) {
            setAlpha(0.3f, holderItem)

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = " | --"
            holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.INVISIBLE
            holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE

            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(R.string.have_none_skincare_record)
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " --"
        } else {
            setAlpha(1.0f, holderItem)
            val drawable = ctx.resources.getDrawable(R.drawable.bg_gradient_blue)
            val barEntryList = item.barEntryList
            // The chart gets fixed 5f and 35f and the 7-day nursing-time range. An empty list
            // shows the skin placeholder image.
            if (!ListUtil.isEmpty(barEntryList)) {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.INVISIBLE
                holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.VISIBLE
                MyHealthBarChartUtil.showHomeBarChart(ctx, holderItem.findViewById<BarChart>(R.id.bar_chart),
                        barEntryList, 5f, 35f, item.recent7dayMinNursingTime, item.recent7dayMaxNursingTime)
            } else {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
                holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.INVISIBLE
            }

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).text = item.titleTime
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = " | " + item.recentTrend
            if (TextUtils.isEmpty(item.contentValue)) {
                holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(R.string.have_none_skincare_record)
            } else {
                holderItem.findViewById<AppCompatTextView>(R.id.tv_value).text = item.contentValue
            }
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " " + item.parse1Value
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " " + item.parse2Value
        }
    }

    private fun skinCareCardIntent() {
        // With neither beauty scale bound, device selection opens with the skin-scale flag, and
        // the method returns.
        val mac1 = BoundDevice.getBeautyScaleMac()
        val mac2 = BoundDevice.getBeauty2ScaleMac()
        if (TextUtils.isEmpty(mac1) && TextUtils.isEmpty(mac2)) {
            var intent = Intent(ctx, ChooseDevicesActivity::class.java)
            intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_CHOOSE_SKIN_SCALE)
            ctx.startActivity(intent)
            return
        }

        //已经测试完皮肤并设置方案了
        val isTest = UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())
        val isPlan = UserProfileConfig.isSkinPlanSet(TokenConfig.getUid())
        if (isTest and isPlan) {
            ctx.startActivity(Intent(ctx, NewSkinCareHomeActivity::class.java))
        } else {
            Router.navi2skinUseGuide(ctx as Activity, isTest, isPlan)
        }
    }

    /***
     * 升级提示对话框
     */
    fun showSkinCareScaleDFUDialog(isSkin1: Boolean, callBack: DialogCallBack) {
        // Public and built on ctx, so it may be called only after at least one bind. isSkin1
        // selects MyHealthPresenter.force, otherwise force2. A value of 1 picks
        // upgrade_prompt_tips, and any other value picks upgrade_prompt_tips_ava. The buttons use
        // the commit and cancel strings, and the dialog shows at once.
        val dialog = DialogTwoButton(ctx, callBack)
        dialog.setTitle(ctx.resources.getString(R.string.notice))
        if (isSkin1) {
            if (MyHealthPresenter.force == 1) {
                dialog.setContent(ctx.resources.getString(R.string.upgrade_prompt_tips), true)
            } else {
                dialog.setContent(ctx.resources.getString(R.string.upgrade_prompt_tips_ava), true)
            }
        } else {
            if (MyHealthPresenter.force2 == 1) {
                dialog.setContent(ctx.resources.getString(R.string.upgrade_prompt_tips), true)
            } else {
                dialog.setContent(ctx.resources.getString(R.string.upgrade_prompt_tips_ava), true)
            }
        }

        dialog.setButtonText(
                ctx.resources.getString(R.string.commit),
                ctx.resources.getString(R.string.cancel))
        dialog.show()
    }

    fun startSkinCareProjectDirectoryActivity() {
        // Copies the skin scale type into the current type unless it equals 3, then opens
        // SkinCarePlanActivity with skincarehome false.
        if (BoundDevice.getSkinScaleType() != 3) {
            BoundDevice.setCurrSkinScaleType(BoundDevice.getSkinScaleType())
        }
        var intent = Intent(ctx, SkinCarePlanActivity::class.java)
        intent.putExtra("skincarehome", false)
        ctx.startActivity(intent)
    }

    private fun createWeightCard(item: HomeCard, holder: ViewHolder) {
        val holderItem = holder.itemView
        // For adults, lastDataType 0 labels the left value BMI, and 1 labels it fat with a % unit.
        // Any other value leaves the left title from an earlier bind. Babies get the z label with
        // no unit.
        when (item.userType) {
            USERTYPE_ADULT -> {
                when (item.lastDataType) {
                    0 -> {
                        holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.bmi)
                        holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.GONE
                    }
                    1 -> {
                        holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.fat)
                        holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.VISIBLE
                        holderItem.findViewById<TextView>(R.id.tv_left_unit).text = "%"
                    }
                }
            }
            USERTYPE_BABY -> {
                holderItem.findViewById<TextView>(R.id.tv_left_title).setText(R.string.z)
                holderItem.findViewById<TextView>(R.id.tv_left_unit).visibility = View.GONE
            }
        }

        holderItem.findViewById<TextView>(R.id.tv_title).setText(R.string.weight)
        holderItem.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.icon_home_health_weight)
        // Both unit views take UnitConfig's current unit string, so a unit change appears on the
        // next bind.
        holderItem.findViewById<TextView>(R.id.tv_right_unit).text = UnitConfig.getUnitStr()
        holderItem.findViewById<TextView>(R.id.tv_right_unit).visibility = View.VISIBLE
        holderItem.findViewById<TextView>(R.id.tv_unit).text = UnitConfig.getUnitStr()
        holderItem.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.weight_measure)
        holderItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                whenWeightCardClicked(v)
            }
        })

        holderItem.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        holderItem.findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
        holderItem.findViewById<BarChart>(R.id.bar_chart).visibility = View.GONE
        val textColor = holderItem.context.resources.getColor(R.color.card_weight_blue)
        holderItem.findViewById<TextView>(R.id.tv_start).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_start).setText(R.string.start_recording)
        holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_unit).setTextColor(textColor)
        holderItem.findViewById<TextView>(R.id.tv_left_value).textSize = 17f
        holderItem.findViewById<TextView>(R.id.tv_right_value).textSize = 17f
        holderItem.findViewById<ImageView>(R.id.iv_chart_empty).setImageResource(R.drawable.bg_gradient_blue)

        holderItem.findViewById<TextView>(R.id.tv_right_value).paint.setFakeBoldText(true)
        // Refreshes binding and picks one of four routes. With both scales bound, the transfer
        // device choice opens. With neither, InputWeightActivity starts for a result under
        // MyHealthFragment.ACTION_INPUT_WEIGHT. With only the weight scale, plain
        // InputWeightActivity opens. With only the body-fat scale, body-fat measurement starts.
        holderItem.findViewById<TextView>(R.id.tv_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refreshBindRes()
                if (isBindBodyFatScale && isBindWeightScale) {
                    val intent = Intent(ctx, ChooseDevicesActivity::class.java)
                    intent.putExtra("from", ChooseDevicesActivity.INTENT_TO_TRANSFER_DEVICES)
                    ctx.startActivity(intent)
                } else if (!isBindBodyFatScale && !isBindWeightScale) {
                    val intent = Intent(ctx, InputWeightActivity::class.java)
                    intent.putExtra("from", MyHealthFragment.PATH_ID)
                    (ctx as Activity).startActivityForResult(intent, MyHealthFragment.ACTION_INPUT_WEIGHT)
                } else if (isBindWeightScale) {
                    ctx.startActivity(Intent(ctx, InputWeightActivity::class.java))
                } else {
                    Router.navi2bodyFatMeasure((ctx as Activity), false)
                }
            }
        })

        if (TextUtils.isEmpty(item.contentValue)) {
            setAlpha(0.3f, holderItem)

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = ""
            holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
            holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE

            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(R.string.no_data_temporary)
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = if (LanguageConfig.isChinese()) 28f else 32f
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = " --"
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        } else {
            setAlpha(1.0f, holderItem)

            val drawable = ctx.resources.getDrawable(R.drawable.bg_gradient_blue)
            // The chart gets the blue gradient, fixed 0f and 40f, and the 7-day weight range with
            // the maximum raised by 5. For example, a maximum of 70 is passed as 75.
            if (!ListUtil.isEmpty(item.lineEntryList)) {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.INVISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.VISIBLE
                MyHealthLineChartUtil.showLineChart(ctx, holderItem.findViewById<LineChart>(R.id.line_chart),
                        item.lineEntryList, drawable, 0f, 40f,item.recent7dayMinWeight,item.recent7dayMaxWeight + 5)
            } else {
                holderItem.findViewById<ImageView>(R.id.iv_chart_empty).visibility = View.VISIBLE
                holderItem.findViewById<LineChart>(R.id.line_chart).visibility = View.INVISIBLE
            }

            holderItem.findViewById<TextView>(R.id.tv_start).visibility = View.GONE
            holderItem.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_time).setText(item.titleTime)
            holderItem.findViewById<TextView>(R.id.tv_trend).setText(R.string.recently_trend)
            holderItem.findViewById<TextView>(R.id.tv_trend_value).text = " | " + item.recentTrend
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).setText(item.contentValue)
            holderItem.findViewById<AppCompatTextView>(R.id.tv_value).textSize = 35f
            holderItem.findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            holderItem.findViewById<TextView>(R.id.tv_left_value).text = " " + item.parse1Value
            // Only the exact string "0.0" is replaced by "--"; "0" or "0.00" are shown as they
            // are.
            holderItem.findViewById<TextView>(R.id.tv_right_value).text = if (TextUtils.equals(item.parse2Value, "0.0")) " --" else " " + item.parse2Value
        }
    }

    /**
     * Sets one alpha on eleven text and image views of item_home_card. tv_start, tv_time and the
     * charts are left alone, so the start button stays fully visible on empty cards. Builders call
     * this in both branches because a recycled view keeps its last alpha.
     */
    private fun setAlpha(alpha: Float, mView: View) {
        mView.findViewById<AppCompatTextView>(R.id.tv_value).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_value_desc).setAlpha(alpha)
        mView.findViewById<ImageView>(R.id.iv_chart_empty).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_trend).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_trend_value).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_left_title).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_left_value).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_left_unit).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_right_title).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_right_value).setAlpha(alpha)
        mView.findViewById<TextView>(R.id.tv_right_unit).setAlpha(alpha)
    }

    private fun switchCardViewType(isEmptyView: Boolean, holder: ViewHolder) {
        // Shows either the full or the empty container; the `!!` requires the nutrition layout,
        // which has both.
        if (isEmptyView) {
            holder.card!!.visibility = View.GONE
            holder.emptyCard!!.visibility = View.VISIBLE
        } else {
            holder.card!!.visibility = View.VISIBLE
            holder.emptyCard!!.visibility = View.GONE
        }
        // English hides the type name of the visible variant, and other languages show it. The
        // hidden variant's label is left as it was.
        if (LanguageConfig.isEnglish()) {
            if (isEmptyView) {
                holder.tvContentNameEmpty!!.visibility = View.GONE
            } else {
                holder.tvContentName!!.visibility = View.GONE
            }
        } else {
            if (isEmptyView) {
                holder.tvContentNameEmpty!!.visibility = View.VISIBLE
            } else {
                holder.tvContentName!!.visibility = View.VISIBLE
            }
        }
    }

    private fun loadWeightCardWithEmpty(itemHolder: ViewHolder) {
        itemHolder.emptyCard!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                whenWeightCardClicked(v)
            }
        })
        val unit = UnitConfig.getUnit()
        when (unit) {
            UnitConfig.UNIT_KG -> itemHolder.tvParse2UnitEmpty!!.setText(R.string.weight_unit_kg)
            UnitConfig.UNIT_LB -> itemHolder.tvParse2UnitEmpty!!.setText(R.string.weight_unit_lb)
            UnitConfig.UNIT_JIN -> itemHolder.tvParse2UnitEmpty!!.setText(R.string.weight_unit_jin)
        }
    }

    private fun switchWeightUnit(value: String?): String {
        var unitValue: Float
        if (TextUtils.isEmpty(value)) {
            return "0"
        } else {
            try {
                unitValue = value!!.toFloat()
            } catch (e: Exception) {
                return "0"
            }

            when (UnitConfig.getUnit()) {
                UnitConfig.UNIT_KG -> run {
                    val newValue = Math.floor((unitValue * 10).toDouble()) / 10
                    return newValue.toString() //保存1位小数点，例如：1.23，则取1.2；1.28，则取1.2
                }
                UnitConfig.UNIT_LB -> {
                    val newValue = Math.floor((10 * UnitConfig.kgToLb(unitValue.toDouble())).toDouble()) / 10
                    return newValue.toString()
                }
                UnitConfig.UNIT_JIN -> {
                    return (Math.floor(10 * UnitConfig.kgToJin(unitValue.toDouble())) / 10).toString()
                }
            }
            return "0"

        }


    }

    private fun whenWeightCardClicked(v: View) {
        // Refreshes the binding flags and user tag, then fetches the most recent record for that
        // tag. Without a record, the four routes match the weight start button.
        refreshBindRes()
        val item = DataConfig.getRecentlyData2(userTag)
        if (item == null) {
            if (isBindWeightScale && isBindBodyFatScale) {
                val intent = Intent(v.context, ChooseDevicesActivity::class.java)
                intent.putExtra("from", ChooseDevicesActivity.INTENT_TO_TRANSFER_DEVICES)
                ctx.startActivity(intent)
            } else if (!isBindBodyFatScale && !isBindWeightScale) {
                val intent = Intent(ctx, InputWeightActivity::class.java)
                intent.putExtra("from", MyHealthFragment.PATH_ID)
                (ctx as Activity).startActivityForResult(intent, MyHealthFragment.ACTION_INPUT_WEIGHT)
            } else if (isBindWeightScale) {
                ctx.startActivity(Intent(ctx, InputWeightActivity::class.java))
            } else {
                Router.navi2bodyFatMeasure((ctx as Activity), false)
            }
        } else if (isBindWeightScale && isBindBodyFatScale) {
            val intent = Intent(v.context, ChooseDevicesActivity::class.java)
            intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_HOME_CARD)
            ctx.startActivity(intent)
        } else if (!isBindBodyFatScale && !isBindWeightScale) {
            val intent = WeightScaleDeviceActivity.getIntentWithLoadDataType(ctx,
                    if (item is Weight) 0 else 1, null)
            ctx.startActivity(intent)
        } else {
            val intent = WeightScaleDeviceActivity.getIntentWithLoadDataType(ctx,
                    if (isBindWeightScale) 0 else 1, null)
            ctx.startActivity(intent)
        }
    }

    /**
     * Every lookup runs for every view type, so a field whose id is missing from the inflated
     * layout stays null. The `!!` uses in the nutrition and advertisement builders rely on each
     * builder seeing only its own layout. The item_home_card builders look views up from itemView
     * instead.
     */
    inner class ViewHolder(val v: View) : BaseViewHolder(v) {
        var rootView: View? = null
        var ivAdvertiseClose: ImageView? = null
        var ivAdvertiseImg: ImageView? = null
        var card: View? = null
        var emptyCard: View? = null
        var tv_start_measure: TextView? = null
        var tvTrendTitle: TextView? = null
        var ivTitleIcon: ImageView? = null
        var tvTitleName: TextView? = null
        var tvTitleTime: TextView? = null
        var tvContentName: TextView? = null
        var tv_day: TextView? = null
        var tvContentNameEmpty: TextView? = null
        var tvContentValue: TextView? = null
        var tvContentValueCopy: TextView? = null
        var tvContentUnit: TextView? = null
        var tvContentRecentTrend: TextView? = null
        var tvParse1Label: TextView? = null
        var tvParse1LabelEmpty: TextView? = null
        var tvParse1: TextView? = null
        var tvParse2: TextView? = null
        var tvParse2Unit: TextView? = null
        var tvParse2UnitEmpty: TextView? = null
        var tv_parse1_empty: TextView? = null
        var tv_parse2_empty: TextView? = null
        var tv_start: TextView? = null
        var lineChartEmptyEmpty1: ImageView? = null
        var barChart: BarChart? = null

        init {
            initAllViews()
        }

        fun initAllViews() {
            // The two containers exist only in layouts with a full and an empty variant;
            // switchCardViewType toggles between them.
            card = v.findViewById<View>(R.id.rl_home_card_container)
            emptyCard = v.findViewById<View>(R.id.rl_home_card_container_empty)
            initTitleViews()
            initContentViews()
            initParseViews()
            initEmptyCardViews()
            initAdvertiseViews()
        }

        fun initAdvertiseViews() {
            ivAdvertiseImg = v.findViewById(R.id.advertise_image)
            ivAdvertiseClose = v.findViewById(R.id.advertise_close)
            rootView = v.findViewById(R.id.ad_rootview)
        }

        fun initEmptyCardViews() {
            tvParse2UnitEmpty = v.findViewById(R.id.tv_card_parse2_unit_empty)
        }

        fun initParseViews() {
            tvParse1 = v.findViewById(R.id.tv_card_parse1)
            tvParse1Label = v.findViewById(R.id.tv_card_parse1_label)
            tvParse1LabelEmpty = v.findViewById(R.id.tv_card_parse1_label_empty)
            tvParse2 = v.findViewById(R.id.tv_card_parse2)
            tvParse2Unit = v.findViewById(R.id.tv_card_parse2_unit)
            tv_parse1_empty = v.findViewById(R.id.tv_card_parse1_empty)
            tv_parse2_empty = v.findViewById(R.id.tv_card_parse2_empty)
            tv_start = v.findViewById(R.id.tv_start)
        }

        fun initContentViews() {
            tvContentValue = v.findViewById(R.id.tv_card_value_number)
            tvContentValueCopy = v.findViewById(R.id.tv_card_value_number1)
            tvContentUnit = v.findViewById(R.id.tv_card_value_unit)
            tvContentName = v.findViewById(R.id.tv_card_value_type)
            tvContentNameEmpty = v.findViewById(R.id.tv_card_value_type_empty)
            tvTrendTitle = v.findViewById(R.id.tv_trend_title)
            lineChartEmptyEmpty1 = v.findViewById(R.id.v_card_linechart_empty_empty1)
            barChart = v.findViewById(R.id.v_card_barchart)
            tvContentRecentTrend = v.findViewById(R.id.tv_card_chart_parse)
            tv_day = v.findViewById(R.id.day)
        }

        fun initTitleViews() {
            ivTitleIcon = v.findViewById(R.id.iv_icon_card_type)
            tvTitleName = v.findViewById(R.id.tv_title_card_name)
            tvTitleTime = v.findViewById(R.id.tv_time_card_time)
            tv_start_measure = v.findViewById(R.id.tv_start_measure)
        }
    }

    /**
     * 设置字体粗细
     */
    class CustomStyleSpan(val style: Int) : MetricAffectingSpan() {
        /**
         * Applies the style both when measuring and when drawing, so the measured width matches
         * the drawn text. The fetal card uses it with NORMAL so week and day labels render regular
         * inside the right value.
         */
        override fun updateMeasureState(textPaint: TextPaint) {
            apply(textPaint, style)
        }

        override fun updateDrawState(tp: TextPaint?) {
            apply(tp, style)
        }

        /**
         * Replaces the paint's typeface with the platform default for the given style, so a custom
         * font family on the view doesn't apply to the spanned text. A null paint is left
         * untouched.
         */
        private fun apply(ds: TextPaint?, mStyle: Int) {
            val typeface = Typeface.defaultFromStyle(mStyle)
            ds?.typeface = typeface
        }
    }
}
