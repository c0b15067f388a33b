/*
 * Renders each DeviceBean row of a device list: the row's type picks a title, a background image
 * and the bound MAC that decides whether the row reads as added or not, and clicks on the row, the
 * bind button and the buy button are routed to the three constructor callbacks. convert runs in a
 * fixed order: it resets the recycled row, fills it per type, then lets pid and status override
 * the buy button, and a two-item list override the bind button. Separately, onViewAttachedToWindow
 * plays a staggered fade and slide while animEnable is true, and clears that flag once the first
 * layout pass is over.
 */
package com.calladex.health.function.home.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.home.model.DeviceBean
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.StringUtil

/**
 * clickBuy receives the item's pid as an Int. clickItem receives the list type and status.
 * clickBind receives the device type used for MAC lookup, which differs from the list type, plus
 * the status. LoadMoreModule lets the BaseQuickAdapter library attach its load-more footer to this
 * adapter.
 */
class DevicesAdapter(
    data: MutableList<DeviceBean>,
    val clickBuy: (type: Int) -> Unit,
    val clickItem: (type: Int, status: Int) -> Unit,
    val clickBind: (type: Int, status: Int) -> Unit
) : BaseQuickAdapter<DeviceBean, BaseViewHolder>(R.layout.item_device_list, data), LoadMoreModule {


    /**
     * Set to true before the first layout to stagger item entry. It switches itself off after the
     * first layout pass, so later scrolling does not replay the animation.
     */
    var animEnable = false

    /**
     * Each attached row gets a start delay from its position. For example, position 0 waits 100 ms
     * and position 2 waits 300 ms, so rows in the first screen appear one after another.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (animEnable) {
            animAlpha(
                listOf(
                    holder.itemView.findViewById<TextView>(R.id.tv_title),
                    holder.itemView.findViewById<TextView>(R.id.tv_status),
                    holder.itemView.findViewById<RelativeLayout>(R.id.rl_bind),
                    holder.itemView.findViewById<TextView>(R.id.tv_buy),
                ),
                holder.layoutPosition + 1
            )

            animTranslation(
                holder.itemView.findViewById<ImageView>(R.id.iv_bg),
                holder.layoutPosition + 1
            )
            // When the last item attaches, no later row belongs to the first pass, so the flag is
            // cleared at once instead of after a post.
            if (holder.layoutPosition >= itemCount - 1) {
                animEnable = false
            } else {
                // Rows attached in the same layout pass still animate; rows attached later do not.
                holder.itemView.post { animEnable = false }
            }
        }
    }

    /**
     * Each view is reset to fully transparent before fading in, so a row re-bound mid-animation
     * starts from alpha 0 again.
     */
    private fun animAlpha(views: List<View>, pos: Int) {
        views.forEach { v ->
            v.alpha = 0f
            v.animate()
                .alpha(1f)
                .setDuration(750)
                .setStartDelay(pos * 100L)
                .start()
        }

    }

    /**
     * Moves the background image back to its layout position with the same 750 ms duration and
     * delay as the text fade, so image and text finish together.
     */
    private fun animTranslation(view: View, pos: Int) {
        // The start offset is 25 dp to the right and 15 dp upward (negative Y), converted to
        // pixels so it looks the same on every screen density.
        view.translationX = DensityUtil.dp2px(25f)
        view.translationY = -DensityUtil.dp2px(15f)

        // X and Y are animated by two calls that use the same timing and interpolator, so the
        // image slides diagonally into place.
        view.animate()
            .translationX(0f)
            .setDuration(750)
            .setStartDelay(pos * 100L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        view.animate()
            .translationY(0f)
            .setDuration(750)
            .setStartDelay(pos * 100L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    /**
     * Recycled rows keep state from earlier items, so the status text, dot and buy button are
     * reset first. The `when` branch then sets the title, the bold prefix, the background and the
     * bind behaviour. The later pid, status and list-size checks run last because they must
     * overwrite what the branch set.
     */
    override fun convert(helper: BaseViewHolder, item: DeviceBean) {
        val context = helper.itemView.context

        val resource = context.resources
        // title and bg stay empty and 0 for any type not matched below.
        var title = ""

        // 电子秤
        val weightScaleMac = BoundDevice.getMacByType(0)
        // 体脂秤
        val bodyFatScaleMac = BoundDevice.getMacByType(1)
        // 美容仪
        val beautyScaleMac = BoundDevice.getMacByType(2)
        //测温仪
        val fetalIrMac = BoundDevice.getMacByType(4)
        //体温仪
        val fetalTxyMac = BoundDevice.getMacByType(3)
        //备孕体重仪
        val preconceptionScaleMac = BoundDevice.getMacByType(5)

        // Device type 6 feeds list type 7.
        val earIrMac = BoundDevice.getMacByType(6)

        // Device type 8 feeds list type 8, and its MAC drives that row's status.
        val earScaleMac = BoundDevice.getMacByType(8)

        // Reset to the unbound text on every bind, because updateStatus only runs inside matched
        // branches.
        helper.itemView.findViewById<TextView>(R.id.tv_status).setText(R.string.un_add)

        helper.itemView.findViewById<ImageView>(R.id.iv_dot).visibility = View.GONE
        // The list type is copied from id into the bean itself, so clickItem and the branch below
        // both see type == id.
        item.type = item.id
        var bg = 0
        // The buy label and visibility are restored on every bind, since a previous item may have
        // hidden or relabelled this recycled button.
        helper.itemView.findViewById<TextView>(R.id.tv_buy).setText(R.string.bind_buy_buy)
        helper.itemView.findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
        var part1 = ""
        // item types in the list differ from the device types used for the bound MACs
        when (item.type) {
            // List type 3 reads device type 0. When no MAC is bound, the bind button asks
            // clickBind to pair type 0. When one is bound, the button acts as a row click.
            3 -> {
                title = StringUtil.getById(R.string.device_item_weight_name)
                part1 = StringUtil.getById(R.string.device_item_name_span_part1)
                bg = R.drawable.weight_scale
                updateStatus(weightScaleMac, helper.itemView)
                // TextUtils.isEmpty treats null and "" alike, so a device that was never bound and
                // one whose MAC is empty both take the bind path.
                if (TextUtils.isEmpty(weightScaleMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(0, item.status)
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Forwarding to performClick reuses the row listener set further down,
                            // so a bound device's manage button ends up in clickItem.
                            helper.itemView.performClick()
                        }
                    })
            }
            // List type 4 maps to device type 1, using the same bind or manage pattern.
            4 -> {
                title = StringUtil.getById(R.string.device_item_bodyfat_name)
                part1 = StringUtil.getById(R.string.device_item_name_span_part1)
                bg = R.drawable.body_fat_scale
                updateStatus(bodyFatScaleMac, helper.itemView)
                if (TextUtils.isEmpty(bodyFatScaleMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(
                                1,
                                item.status
                            )
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            helper.itemView.performClick()
                        }
                    })
            }
            // List type 5 maps to device type 2. It also shows an update dot.
            5 -> {
                title = StringUtil.getById(R.string.comper_smart_skin_care)
                part1 = StringUtil.getById(R.string.device_item_name_span_part2)
                bg = R.drawable.menu_hardwave_beauty

                // The dot appears only when both hold: the main user's profile flags a pending
                // update, and a beauty-scale MAC is not blank. Otherwise it stays hidden.
                val isB = UserProfileConfig.getSkinCareScaleIsNeedUpdate(TokenConfig.getMainUid())
                val hasMac = !StringUtil.isBlank(BoundDevice.getBeautyScaleMac())
                if (isB && hasMac) {
                    helper.itemView.findViewById<ImageView>(R.id.iv_dot).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<ImageView>(R.id.iv_dot).visibility = View.GONE
                }

                updateStatus(beautyScaleMac, helper.itemView)

                if (TextUtils.isEmpty(beautyScaleMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(2, item.status)
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            helper.itemView.performClick()
                        }
                    })
            }
            // List type 6 maps to device type 3.
            6 -> {
                title = StringUtil.getById(R.string.device_item_forehead_name)
                part1 = StringUtil.getById(R.string.device_item_name_span_part1)
                bg = R.drawable.menu_hardwave_infrared
                updateStatus(fetalTxyMac, helper.itemView)

                if (TextUtils.isEmpty(fetalTxyMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(3, item.status)
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            helper.itemView.performClick()
                        }
                    })

            }
            // List type 2 maps to device type 4.
            2 -> {
                title = StringUtil.getById(R.string.device_item_fetal_name)
                part1 = StringUtil.getById(R.string.device_item_name_span_part1)
                bg = R.drawable.device_item_txy
                updateStatus(fetalIrMac, helper.itemView)

                if (TextUtils.isEmpty(fetalIrMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(4, item.status)
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            helper.itemView.performClick()
                        }
                    })
            }
            // List type 1 maps to device type 5.
            1 -> {
                title = StringUtil.getById(R.string.device_item_preconception_name)
                part1 = StringUtil.getById(R.string.device_item_name_span_part1)
                bg = R.drawable.device_preconception
                updateStatus(preconceptionScaleMac, helper.itemView)

                if (TextUtils.isEmpty(preconceptionScaleMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(5, item.status)
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            helper.itemView.performClick()
                        }
                    })

            }
            // List type 7 maps to device type 6.
            7 -> {
                title = StringUtil.getById(R.string.comper_ear_thermometer)
                part1 = StringUtil.getById(R.string.device_item_name_span_part2)
                bg = R.drawable.icon_device_list_ear_scale
                updateStatus(earIrMac, helper.itemView, true)

                if (TextUtils.isEmpty(earIrMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(6, item.status)
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            helper.itemView.performClick()
                        }
                    })


            }
            // List type 8 keeps device type 8 for both status and clickBind.
            8 -> {
                title = StringUtil.getById(R.string.comper_skin_scale_2)
                part1 = StringUtil.getById(R.string.device_item_name_span_part2)
                bg = R.drawable.icon_device_skin_beauty2

                val isB =
                    UserProfileConfig.getSkinCareScale2IsNeedUpdate(TokenConfig.getMainUid())
                // The dot checks the beauty2 MAC getter, while the status line below uses
                // getMacByType(8).
                val hasMac = !StringUtil.isBlank(BoundDevice.getBeauty2ScaleMac())
                if (isB && hasMac) {
                    helper.itemView.findViewById<ImageView>(R.id.iv_dot).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<ImageView>(R.id.iv_dot).visibility = View.GONE
                }

                updateStatus(earScaleMac, helper.itemView, true)

                if (TextUtils.isEmpty(earScaleMac))
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickBind.invoke(8, item.status)
                        }
                    })
                else
                    helper.itemView.findViewById<TextView>(R.id.tv_bind).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            helper.itemView.performClick()
                        }
                    })
            }
            else -> {

            }
        }

        // This listener is set before the pid and status checks, which may swap it for a no-op or
        // hide the button. When it does fire, pid must parse as an Int or toInt throws.
        helper.itemView.findViewById<TextView>(R.id.tv_buy).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                clickBuy.invoke(item.pid.toInt())
            }
        })

        // The row click passes the mutated type and the current status. The bind and "select"
        // buttons reach this same handler through performClick.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickItem.invoke(item.type, item.status)
            }
        })
        // Only English titles get a bold prefix. Other languages show the plain title.
        if (LanguageConfig.isEnglish()) {


            val span = SpannableStringBuilder()
            span.append(title)
            // Bolds the first part1.length characters of the title; for example, a 6-character
            // part1 bolds characters 0 to 5. The title therefore needs to be at least as long as
            // part1.
            span.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                part1.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            helper.itemView.findViewById<TextView>(R.id.tv_title).setText(span)
        } else {

            helper.itemView.findViewById<TextView>(R.id.tv_title).setText(title)
        }
        // For an unmatched type, bg is still 0 here.
        helper.itemView.findViewById<ImageView>(R.id.iv_bg).setImageResource(bg)

        // The buy button stays visible only when pid is set. With no pid it is hidden whatever the
        // status.
        if (!TextUtils.isEmpty(item.pid)) {
            // Status 3 keeps the button visible with a different label, but swaps its listener for
            // one that does nothing, so clickBuy no longer fires.
            if (item.status == 3) {
                helper.itemView.findViewById<TextView>(R.id.tv_buy)
                    .setText(R.string.go_to_buy_device1)
                helper.itemView.findViewById<TextView>(R.id.tv_buy)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        }
                    })


            } else if (item.status == 2 || item.status == 4) {
                // Statuses 2 and 4 hide the buy button and also detach clickBuy. Any other status
                // keeps the default label and listener.
                helper.itemView.findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tv_buy)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                        }
                    })
            }
        } else {
            // Without a pid the button is hidden, so the pid.toInt() listener set above is never
            // reached from here.
            helper.itemView.findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
        }

        // With exactly two items in the list, every row's bind button reads "select" and forwards
        // to the row click. This overrides the bind or manage wiring chosen in the branch, even
        // for devices that are not bound.
        if (data.size == 2) {
            helper.itemView.findViewById<TextView>(R.id.tv_bind).setText(R.string.select)
            helper.itemView.findViewById<TextView>(R.id.tv_bind)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        helper.itemView.performClick()
                    }
                })

        }
    }

    /**
     * A non-empty MAC labels the bind button "manage" and marks the status as added. A null or
     * empty MAC labels it "bind" and marks the status as not added.
     */
    private fun updateStatus(mac: String?, view: View, isEar: Boolean = false) {
        if (!TextUtils.isEmpty(mac)) {
            view.findViewById<TextView>(R.id.tv_bind).setText(StringUtil.getById(R.string.manage))
            viewIsBindSuccess(view.findViewById<TextView>(R.id.tv_status))
        } else {
            view.findViewById<TextView>(R.id.tv_bind).setText(StringUtil.getById(R.string.bind))
            viewIsUnBind(view.findViewById<TextView>(R.id.tv_status))
        }
    }


    /**
     * Sets the "added" text and colour. Both are written on every bind so a recycled row cannot
     * keep the other state's colour.
     */
    private fun viewIsBindSuccess(view: TextView) {
        view.setText(StringUtil.getById(R.string.added))
        view.setTextColor(Color.parseColor("#4fd245"))
    }

    /**
     * Restores the "not added" text and its own colour, undoing any earlier viewIsBindSuccess on
     * this recycled view.
     */
    private fun viewIsUnBind(view: TextView, isEar: Boolean = false) {
        view.setText(StringUtil.getById(R.string.un_add))
        view.setTextColor(Color.parseColor("#5b5e61"))
    }
}
