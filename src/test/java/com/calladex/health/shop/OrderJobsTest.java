/*
 * Drives the shop's order flow in a Chinese locale against a ShopSession. The session logs in,
 * seeds addresses, carts and orders on the server and reads the server's records back.
 * ShopJobsTest supplies the open, launch, layOut, rows and texts helpers, and Router starts each
 * screen. Screens load their data after opening, so every view is read only after waitFor has seen
 * the expected state. The orders screen's pages are reached through the ViewPager's fragments with
 * listOf and orderCount.
 */
package com.calladex.health.shop;

import static com.calladex.health.shop.ShopJobsTest.launch;
import static com.calladex.health.shop.ShopJobsTest.layOut;
import static com.calladex.health.shop.ShopJobsTest.open;
import static com.calladex.health.shop.ShopJobsTest.rows;
import static com.calladex.health.shop.ShopJobsTest.texts;
import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calladex.health.R;
import com.calladex.health.function.shop.adapter.OrderListAdapter;
import com.calladex.health.function.shop.view.CartActivity;
import com.calladex.health.function.shop.view.ConfirmOrderActivity;
import com.calladex.health.function.shop.view.OrderDetailActivity;
import com.calladex.health.function.shop.view.OrdersActivity;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.testing.ShopSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Jobs 87 to 89, in Chinese, where WeChat Pay and Alipay are offered: confirming and paying an
 * order (which stays unpaid), the orders by status, and an order's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OrderJobsTest {

    @Test
    public void anOrderIsConfirmedWithAddressShippingAndCodeAndStaysUnpaid() {
        ShopSession session = ShopSession.login();
        session.addAddress();
        session.addToCart(1, 101, 2);
        // Two cart entries, so both the cart and the confirm screen list two rows.
        session.addToCart(5, 501, 1);
        CartActivity cart = open(CartActivity.class, Router.INSTANCE::navi2cart);
        waitFor(() -> rows(cart.findViewById(R.id.recyclerView)) == 2);
        cart.findViewById(R.id.actionBuy).performClick();
        // Waits until the cart starts its next screen, then builds ConfirmOrderActivity from that
        // same intent so it gets the cart's extras.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        assertEquals(2, rows(confirm.findViewById(R.id.recyclerView)));

        // The contact loads after the screen opens. Once it shows, the address is read as well.
        waitFor(() -> "Li Na 13800000000".equals(text(confirm, R.id.tv_contact)));
        assertEquals("广东省深圳市南山区科技园 1 号", text(confirm, R.id.tv_address));
        assertEquals("$ 138.80", text(confirm, R.id.tv_goods_price));
        waitFor(() -> "+ $ 12.00".equals(text(confirm, R.id.tv_ship_price)));
        confirm.findViewById(R.id.rl_coupon).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.et_code)).setText("WELCOME10");
        // Applying the code is what makes the discount line fill.
        code.findViewById(R.id.tv_add).performClick();
        waitFor(() -> "- $ 10.00".equals(text(confirm, R.id.tv_discount_price)));
        // Goods 138.80 plus shipping 12.00, minus the 10.00 code discount, gives the total 140.80.
        assertEquals("$ 140.80", text(confirm, R.id.tv_total_price));

        // The Alipay choice is what the server later records as pay_type "2".
        confirm.findViewById(R.id.rl_alipay).performClick();
        confirm.findViewById(R.id.tv_submit).performClick();
        // Payment cannot complete here, so the pay_failed toast shows. The screen then opens the
        // orders list with data 2 and finishes.
        waitFor(() -> confirm.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        Intent orders = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("data", 0));
        assertTrue(confirm.isFinishing());

        // The order is listed under status 2 on page 1, with pay_price matching the 140.80 total.
        // The cart is empty after ordering.
        Map<?, ?> order = (Map<?, ?>) ((List<?>) session.shop("user/selectorder", "status", "2", "page", "1")).get(0);
        assertEquals(140.8, ((Number) order.get("pay_price")).doubleValue(), 0.001);
        assertEquals("2", order.get("pay_type"));
        assertEquals(0, ((List<?>) session.shop("shopping/selectshopping")).size());
    }

    @Test
    public void theOrdersAreListedByStatusAndReceiptsMoveToCompleted() {
        ShopSession session = ShopSession.login();
        session.order(1, 101, 1);
        String shipped = session.order(6, 601, 2);
        session.ship(shipped);
        String closed = session.order(7, 701, 1);
        // One order is left as placed, one is shipped, and one is placed 31 minutes ago, which the
        // lists show as closed.
        session.placedAgo(closed, 31 * 60);

        // launch returns the controller, so this screen can be destroyed before a later one opens.
        ActivityController<OrdersActivity> first = launch(OrdersActivity.class, host -> Router.INSTANCE.navi2orders(host, 1));
        OrdersActivity orders = first.get();
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // Argument 1 opens page 0, and later argument 3 opens Awaiting delivery on page 2.
        assertEquals(0, pager.getCurrentItem());
        // Page 0 lists all three orders.
        waitFor(() -> orderCount(orders, 0) == 3);
        RecyclerView all = listOf(orders, 0);
        // Laying out the list creates its row views, so texts can read them.
        layOut(all);
        List<String> shown = texts(all);
        assertTrue(shown.contains(orders.getString(R.string.order_waiting_pay)));
        assertTrue(shown.contains(orders.getString(R.string.order_waiting_done)));
        assertTrue(shown.contains(orders.getString(R.string.order_closed)));

        pager.setCurrentItem(2);
        waitFor(() -> orderCount(orders, 2) == 1);
        RecyclerView toReceive = listOf(orders, 2);
        layOut(toReceive);
        // The shipped order's line is the total2 label, a space, and goods_units for its 2 items.
        assertTrue(texts(toReceive).contains(orders.getString(R.string.total2) + " " + orders.getString(R.string.goods_units, 2)));
        assertTrue(texts(toReceive).contains(orders.getString(R.string.confirm_received)));

        pager.setCurrentItem(4);
        waitFor(() -> orderCount(orders, 4) == 1);
        layOut(listOf(orders, 4));
        // Page 4 holds the closed order, which offers delete.
        assertTrue(texts(listOf(orders, 4)).contains(orders.getString(R.string.delete_order)));

        // Back to Awaiting delivery (a swipe that ends, so far pages lose their views), the receipt
        // moves the order to Completed.
        pager.setCurrentItem(2, false);
        receiveFirst(orders);
        // The receipt is done once Completed on page 3 lists one order and Awaiting delivery lists
        // none.
        waitFor(() -> orderCount(orders, 3) == 1 && orderCount(orders, 2) == 0);

        // A later orders screen, opened on Awaiting delivery, shows its receipt under Completed too.
        first.pause().stop().destroy();
        // One more shipped order, for the later screen to receive.
        session.ship(session.order(6, 601, 1));
        OrdersActivity later = open(OrdersActivity.class, host -> Router.INSTANCE.navi2orders(host, 3));
        receiveFirst(later);
        // Completed then holds both receipts: the earlier one and this one.
        waitFor(() -> orderCount(later, 3) == 2);
    }

    @Test
    public void anOrderWithoutDiscountOpensWithAZeroDiscount() {
        ShopSession session = ShopSession.login();
        String id = session.order(1, 101, 1);
        // The server sends an empty discount price for an order without a code.
        session.serverOrder(id).put("c_price", "");
        OrderDetailActivity page = open(OrderDetailActivity.class, host -> Router.INSTANCE.navi2orderDetail(host, id));
        // An empty discount from the server shows as a zero discount rather than breaking the
        // page.
        waitFor(() -> "- $ 0.00".equals(text(page, R.id.tv_count_price)));
    }

    /** Confirms receipt of the first order on the Awaiting delivery page once it lists one. */
    private static void receiveFirst(OrdersActivity screen) {
        waitFor(() -> orderCount(screen, 2) == 1);
        layOut(listOf(screen, 2));
        // The first row's tv_action is its confirm-received button.
        listOf(screen, 2).getChildAt(0).findViewById(R.id.tv_action).performClick();
    }

    /** The number of orders a page lists, or -1 before its fragment is up. */
    private static int orderCount(OrdersActivity screen, int page) {
        RecyclerView list = listOf(screen, page);
        // Returning -1 separates a page not yet built from an empty list, so a wait for 0 cannot
        // pass before the page has loaded.
        return list == null ? -1 : ((OrderListAdapter) list.getAdapter()).getData().size();
    }

    /** The order list of a page once its fragment is up. */
    private static RecyclerView listOf(OrdersActivity screen, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // position. The fragment is null if never created, and its view is null once the page has
        // been torn down.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void anOrderPageCountsDownPaysWithoutPayingConfirmsReceiptAndDeletes() {
        ShopSession session = ShopSession.login();
        String id = session.order(1, 101, 1);
        // Placed 12 minutes ago, the order is still waiting for payment.
        session.placedAgo(id, 12 * 60);
        OrderDetailActivity page = open(OrderDetailActivity.class, host -> Router.INSTANCE.navi2orderDetail(host, id));
        waitFor(() -> page.getString(R.string.order_waiting_pay).equals(text(page, R.id.tv_status)));
        String timer = text(page, R.id.tv_timer);
        // Either 17 or 18 minutes left is accepted.
        assertTrue(timer.equals(page.getString(R.string.wait_pay_count_down, "17")) || timer.equals(page.getString(R.string.wait_pay_count_down, "18")));
        page.findViewById(R.id.tv_action).performClick();
        waitFor(() -> page.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment leaves the server status at 2.
        assertEquals(2, ((Number) session.serverOrder(id).get("status")).intValue());

        session.ship(id);
        // Shipping happens on the server after the first page loaded, so the page is opened again
        // to see it.
        OrderDetailActivity shipped = open(OrderDetailActivity.class, host -> Router.INSTANCE.navi2orderDetail(host, id));
        waitFor(() -> shipped.getString(R.string.confirm_received).equals(text(shipped, R.id.tv_action)));
        shipped.findViewById(R.id.tv_action).performClick();
        waitFor(() -> shipped.getString(R.string.order_done).equals(text(shipped, R.id.tv_status)));
        // After the receipt, the page shows done and the server status is 4.
        assertEquals(4, ((Number) session.serverOrder(id).get("status")).intValue());

        String closed = session.order(6, 601, 1);
        session.placedAgo(closed, 31 * 60);
        OrderDetailActivity gone = open(OrderDetailActivity.class, host -> Router.INSTANCE.navi2orderDetail(host, closed));
        waitFor(() -> gone.getString(R.string.order_closed).equals(text(gone, R.id.tv_status)));
        gone.findViewById(R.id.tv_delete).performClick();
        // Deleting asks in a two-button dialog; dialog_two_yes confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        waitFor(gone::isFinishing);
        // The server no longer holds the closed order.
        assertNull(session.serverOrder(closed));
    }
}
