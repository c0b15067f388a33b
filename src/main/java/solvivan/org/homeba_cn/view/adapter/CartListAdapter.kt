/*
 * Binds each CartBean to a cart row, deciding from stock, status and edit mode what the row shows
 * and which taps it accepts. Callers pass callbacks in. The adapter changes the bean's isSelected
 * and num directly and then calls the callback, leaving totals and any further handling to the
 * caller. Positions given to callbacks subtract the header count, so they index the data list.
 * Toggling isEditing redraws every row.
 */
package solvivan.org.homeba_cn.view.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import solvivan.org.homeba_cn.data.domain.CartBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.lib.utils.AppUtils

/**
 * 购物车列表适配器
 */
class CartListAdapter(
        item: Int,
        mData: MutableList<CartBean>,
        val frag: Fragment,
        val onSelectChanged: (CartBean) -> Unit,
        val onGoodsClick: (Int) -> Unit,
        val onNumChanged: (CartBean, Int, Int, Int) -> Unit,
        val delete: (Int, CartBean) -> Unit) : BaseQuickAdapter<CartBean, BaseViewHolder>(item, mData), LoadMoreModule {

    /**
     * Setting this rebinds all rows, because convert reads it to choose edit or browse layout and
     * listeners.
     */
    var isEditing = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Rows are recycled, so each branch sets visibility both ways. Later blocks overwrite the
     * ll_cart_select listener set earlier, so the order of blocks decides which tap behaviour
     * wins.
     */
    override fun convert(helper: BaseViewHolder, cart: CartBean) {
        val context = helper.itemView.context
        val productSku = cart.productSku
        // Example: num 3 with stock 5 hides the tip. Num 6 with stock 5, or no productSku at all,
        // shows the tip and forces isSelected to false.
        if (productSku != null && cart.num <= productSku.stock) {
            helper.itemView.findViewById<View>(R.id.tv_stock_tip).visibility = View.INVISIBLE
        } else {
            cart.isSelected = false
            helper.itemView.findViewById<View>(R.id.tv_stock_tip).visibility = View.VISIBLE
        }
        // Plus is enabled only below stock, and a missing productSku counts as stock 0. Minus is
        // disabled at 1.
        helper.itemView.findViewById<View>(R.id.ivPlus).isEnabled = cart.num < (productSku?.stock ?: 0)
        helper.itemView.findViewById<View>(R.id.ivMinus).isEnabled = cart.num > 1
        helper.itemView.findViewById<TextView>(R.id.tvCartTitle).text = cart.product
        ImageEngine.load(context, cart.url, helper.itemView.findViewById(R.id.ivCartImg), R.drawable.layer_cart_loading)
        helper.itemView.findViewById<TextView>(R.id.tvCartColor).text = cart.sku
        helper.itemView.findViewById<TextView>(R.id.tvCartPrice).text = AppUtils.formatMoney(cart.price)
        helper.itemView.findViewById<TextView>(R.id.tvCartCount).text = "x " + cart.num

        //选中
        helper.itemView.findViewById<ImageView>(R.id.ivCartSelectStatus).isSelected = cart.isSelected
        //删除商品
        helper.itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // Example: row 3 with one header is data item 2.
            delete.invoke(helper.layoutPosition - headerLayoutCount, cart)
        }
        helper.itemView.findViewById<FrameLayout>(R.id.ll_cart_select).setOnClickListener {
            // While the stock tip shows, a select tap in browse mode is ignored.
            if (helper.itemView.findViewById<TextView>(R.id.tv_stock_tip).visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            cart.isSelected = !cart.isSelected
            helper.itemView.findViewById<ImageView>(R.id.ivCartSelectStatus).isSelected = cart.isSelected
            onSelectChanged.invoke(cart)
        }

        //展示商品状态
        if (cart.status == 1) {
            // Status 1 is an available item: the select box is shown, there is no status badge and
            // text uses normal colors.
            helper.itemView.findViewById<FrameLayout>(R.id.ll_cart_select).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvCartTitle).setTextColor(context.resources.getColor(R.color.text_black))
            helper.itemView.findViewById<TextView>(R.id.tvCartPriceUnit).setTextColor(context.resources.getColor(R.color.black))
            helper.itemView.findViewById<TextView>(R.id.tvCartPrice).setTextColor(context.resources.getColor(R.color.black))
            helper.itemView.findViewById<TextView>(R.id.tvCartCount).setTextColor(context.resources.getColor(R.color.black))
            helper.itemView.findViewById<TextView>(R.id.tvCartColor).setTextColor(context.resources.getColor(R.color.text_gray))
        } else {
            // Any other status greys the row, and its select box shows only in edit mode.
            if (isEditing) {
                helper.itemView.findViewById<FrameLayout>(R.id.ll_cart_select).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<FrameLayout>(R.id.ll_cart_select).visibility = View.GONE
            }
            helper.itemView.findViewById<TextView>(R.id.tvCartTitle).setTextColor(context.resources.getColor(R.color.pink_gray))
            helper.itemView.findViewById<TextView>(R.id.tvCartColor).setTextColor(context.resources.getColor(R.color.pink_gray))
            helper.itemView.findViewById<TextView>(R.id.tvCartCount).setTextColor(context.resources.getColor(R.color.pink_gray))
            helper.itemView.findViewById<TextView>(R.id.tvCartPriceUnit).setTextColor(context.resources.getColor(R.color.pink_gray))
            helper.itemView.findViewById<TextView>(R.id.tvCartPrice).setTextColor(context.resources.getColor(R.color.pink_gray))
            helper.itemView.findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
            // Status 2 gets the sold-out icon; every other non-1 status gets the offline icon.
            if (cart.status == 2) {
                helper.itemView.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.icon_goods_sold_out)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.icon_goods_offline)
            }
            // An empty listener replaces the toggle so unavailable rows can't be selected outside
            // edit mode. The edit-mode block below replaces it again.
            helper.itemView.findViewById<FrameLayout>(R.id.ll_cart_select).setOnClickListener { }
        }

        //编辑模式
        if (isEditing) {
            // Edit mode hides the info container and makes taps on the row itself do nothing.
            helper.itemView.findViewById<LinearLayout>(R.id.countContainer).visibility = View.VISIBLE
            helper.itemView.findViewById<RelativeLayout>(R.id.infoContainer).visibility = View.GONE
            helper.itemView.setOnClickListener { }
            // This toggle has no stock-tip check and is set for every status, so in edit mode any
            // row can be selected.
            helper.itemView.findViewById<FrameLayout>(R.id.ll_cart_select).setOnClickListener {
                cart.isSelected = !cart.isSelected
                helper.itemView.findViewById<ImageView>(R.id.ivCartSelectStatus).isSelected = cart.isSelected
                onSelectChanged.invoke(cart)
            }
            if (cart.status == 2 || cart.status == 3) {
                // In edit mode, rows with status 2 or 3 hide the count container.
                helper.itemView.findViewById<LinearLayout>(R.id.countContainer).visibility = View.GONE
            }
        } else {
            helper.itemView.findViewById<LinearLayout>(R.id.countContainer).visibility = View.VISIBLE
            helper.itemView.findViewById<RelativeLayout>(R.id.infoContainer).visibility = View.VISIBLE
            // Only in browse mode does a tap on ll_type forward the product's pid to onGoodsClick.
            helper.itemView.findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
                onGoodsClick.invoke(cart.pid)
            }
        }

        //减少数量
        helper.itemView.findViewById<ImageView>(R.id.ivMinus).setOnClickListener {
            // At num 1 or less, a minus tap asks for deletion instead of lowering num to 0.
            if (cart.num <= 1) {
                delete.invoke(helper.layoutPosition - headerLayoutCount, cart)
                return@setOnClickListener
            }
            // num is changed on the bean before the callback. The last argument is 2 for a
            // decrease and 1 for an increase. Example: num 3 becomes 2, then onNumChanged(cart,
            // index, 2, 2).
            cart.num = cart.num - 1
            onNumChanged.invoke(cart, helper.layoutPosition - headerLayoutCount, cart.num, 2)
        }
        //增加数量
        helper.itemView.findViewById<ImageView>(R.id.ivPlus).setOnClickListener {
            // num rises before the callback. The stock limit comes only from ivPlus being disabled
            // in convert, not from this handler.
            cart.num = cart.num + 1
            onNumChanged.invoke(cart, helper.layoutPosition - headerLayoutCount, cart.num, 1)
        }


        helper.itemView.findViewById<TextView>(R.id.tvCount).text = cart.num.toString()

    }

}
