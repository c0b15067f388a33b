/*
 * Checks the rules beneath the shop screens: how CartTotalFunction adds up a cart, how the cart
 * treats a line with more units than the stock, and how the shipping choice and an invalid code
 * set an order's price. It also checks how an unpaid order's countdown behaves. The tests run in
 * the zh-rCN locale, so getString results and the invalid-code toast are compared in Chinese.
 * Carts and orders are seeded through ShopSession and read back from its server calls.
 */
package com.calladex.health.shop;

import static com.calladex.health.shop.ShopJobsTest.layOut;
import static com.calladex.health.shop.ShopJobsTest.open;
import static com.calladex.health.shop.ShopJobsTest.rows;
import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.calladex.health.R;
import com.calladex.health.function.shop.view.CartActivity;
import com.calladex.health.function.shop.view.CartTotalFunction;
import com.calladex.health.function.shop.view.ConfirmOrderActivity;
import com.calladex.health.function.shop.view.OrderDetailActivity;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.testing.ShopSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;
import solvivan.org.homeba_cn.data.domain.CartBean;

/** The rules the shop jobs rest on: cart sums, stock checks, shipping and codes, the pay countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShopRulesTest {

    /**
     * Sets pid, tid, units, unit price and freight, the fields the sums and checkout below rely
     * on.
     */
    private static CartBean line(int pid, int tid, int num, double price, double freight) {
        CartBean bean = new CartBean();
        bean.setPid(pid);
        bean.setTid(tid);
        bean.setNum(num);
        bean.setPrice(price);
        bean.setFreight(freight);
        return bean;
    }

    /**
     * 2 × 19.9 + 1 × 99 + 3 × 25 = 39.8 + 99 + 75 = 213.8. The units add up to 6, and freight
     * takes the largest value, 12, not the sum of 24.
     */
    @Test
    public void theGoodsSumCountsEveryUnitAndTheShippingIsTheHighestOfTheGoods() {
        // The function writes the unit count and freight into these Kotlin Ref holders as it maps,
        // so they are read only after sum has run.
        Ref.IntRef units = new Ref.IntRef();
        Ref.DoubleRef freight = new Ref.DoubleRef();
        double sum = Stream.of(Arrays.asList(line(1, 101, 2, 19.9, 6), line(5, 501, 1, 99, 12), line(6, 601, 3, 25, 6)))
                .mapToDouble(new CartTotalFunction<CartBean>(units, freight)).sum();
        assertEquals(213.8, sum, 0.001);
        assertEquals(6, units.element);
        assertEquals(12, freight.element, 0.001);
    }

    /**
     * Three units go into the cart, then another user buys two of that SKU, so the line asks for
     * more than is left.
     */
    @Test
    public void aCartLineWithMoreUnitsThanTheStockIsNeitherCountedNorBought() {
        ShopSession session = ShopSession.login();
        session.addToCart(2, 203, 3);
        ShopSession.register().order(2, 203, 2);

        CartActivity cart = open(CartActivity.class, Router.INSTANCE::navi2cart);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list) == 1);
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_stock_tip).getVisibility());
        // Tapping the select area must leave the line unselected, so nothing is counted and the
        // total stays "0".
        row.findViewById(R.id.ll_cart_select).performClick();
        assertFalse(row.findViewById(R.id.ivCartSelectStatus).isSelected());
        assertEquals("0", text(cart, R.id.tvCartTotal));
        cart.findViewById(R.id.actionBuy).performClick();
        // With nothing selected, buy only shows a toast and starts no confirm screen.
        assertEquals(cart.getString(R.string.please_select_goods), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    /**
     * Two units at 29 plus 10 freight give 68.00. DHL raises the freight to 25.00, so the total is
     * 58 + 25 = 83.00, and an invalid code leaves that unchanged.
     */
    @Test
    public void dhlShippingAndAWrongCodeChangeWhatTheOrderCosts() {
        ShopSession session = ShopSession.login();
        session.addAddress();
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, host -> Router.INSTANCE.navigate2confirmOrder(host,
                new ArrayList<>(List.of(line(3, 301, 2, 29, 10))), 1));
        waitFor(() -> "+ $ 10.00".equals(text(confirm, R.id.tv_ship_price)));
        assertEquals("$ 68.00", text(confirm, R.id.tv_total_price));

        confirm.findViewById(R.id.rl_ship).performClick();
        Dialog ship = ShadowDialog.getLatestDialog();
        ship.findViewById(R.id.rl_ship2).performClick();
        ship.findViewById(R.id.tv_ok).performClick();
        assertEquals(confirm.getString(R.string.ship_dhl), text(confirm, R.id.tv_ship_type));
        assertEquals("+ $ 25.00", text(confirm, R.id.tv_ship_price));

        confirm.findViewById(R.id.rl_coupon).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.et_code)).setText("NOPE");
        code.findViewById(R.id.tv_add).performClick();
        // The toast must be the Chinese invalid-code message, since the test runs in zh-rCN.
        waitFor(() -> "该优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("$ 83.00", text(confirm, R.id.tv_total_price));

        confirm.findViewById(R.id.rl_alipay).performClick();
        confirm.findViewById(R.id.tv_submit).performClick();
        // Submitting with Alipay places the order; the wait lasts until the server lists it under
        // status 2, where it must keep the DHL freight and the 83.00 total.
        waitFor(() -> !((List<?>) session.shop("user/selectorder", "status", "2", "page", "1")).isEmpty());
        Map<?, ?> order = (Map<?, ?>) ((List<?>) session.shop("user/selectorder", "status", "2", "page", "1")).get(0);
        assertEquals("25.00", order.get("f_price"));
        assertEquals(83.0, ((Number) order.get("pay_price")).doubleValue(), 0.001);
    }

    /**
     * Backdates orders through placedAgo. One placed 29 min 30 s ago must show no timer; one
     * placed 28 min 10 s ago must read a whole 1 minute.
     */
    @Test
    public void theCountdownShowsWholeMinutesHidesTheLastOneAndReloadsAtTheEnd() {
        ShopSession session = ShopSession.login();
        String last = session.order(1, 101, 1);
        session.placedAgo(last, 29 * 60 + 30);
        OrderDetailActivity lastMinute = open(OrderDetailActivity.class, host -> Router.INSTANCE.navi2orderDetail(host, last));
        waitFor(() -> lastMinute.getString(R.string.order_waiting_pay).equals(text(lastMinute, R.id.tv_status)));
        assertEquals(View.GONE, lastMinute.findViewById(R.id.tv_timer).getVisibility());

        String id = session.order(1, 101, 1);
        session.placedAgo(id, 28 * 60 + 10);
        OrderDetailActivity page = open(OrderDetailActivity.class, host -> Router.INSTANCE.navi2orderDetail(host, id));
        waitFor(() -> page.getString(R.string.wait_pay_count_down1, "1").equals(text(page, R.id.tv_timer)));

        // Making the order 31 minutes old and advancing the main looper by 60 s lets the countdown
        // tick again; the reload then finds the order closed and hides the timer.
        session.placedAgo(id, 31 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> page.getString(R.string.order_closed).equals(text(page, R.id.tv_status)));
        assertEquals(View.GONE, page.findViewById(R.id.tv_timer).getVisibility());
    }
}
