/*
 * Drives the shop screens end to end under Robolectric against a logged-in ShopSession. Each test
 * seeds the cart and orders through the session first, then reads them back afterwards. Each
 * screen is opened through launch, which lets Router build the Intent from a plain host Activity
 * and then starts the screen with that Intent, so the extras come from the app's own routing.
 * Lists go through layOut before their texts or child views are read, because RecyclerView creates
 * row views only once laid out. The helpers are static so ShopRulesTest can import them.
 */
package com.calladex.health.shop;

import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calladex.health.function.shop.view.CartActivity;
import com.calladex.health.function.shop.view.ConfirmOrderActivity;
import com.calladex.health.function.shop.view.GoodsDetailActivity;
import com.calladex.health.function.shop.view.ShopActivity;
import com.calladex.health.function.shop.vm.GoodsDetailVM;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.testing.ShopSession;
import com.calladex.health.widget.MsgCountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import solvivan.org.homeba_cn.data.domain.CartBean;

/** Jobs 84 to 86: the shop page, a goods page with its SKU dialog, and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /** The screen the app starts with the Intent that Router builds from a host screen. */
    static <T extends Activity> T open(Class<T> screen, java.util.function.Consumer<Activity> route) {
        return launch(screen, route).get();
    }

    /** As open, with the controller that can later close the screen. */
    static <T extends Activity> ActivityController<T> launch(Class<T> screen, java.util.function.Consumer<Activity> route) {
        // The host is a bare Activity; the route calls startActivity on it, and Robolectric
        // records the Intent instead of starting anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        route.accept(host);
        // getNextStartedActivity takes the Intent off the host's queue; if the route started
        // nothing this is null and the next line throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured Intent keeps every extra Router put in, such as the goods id;
        // setup runs create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The rows of data a list shows (a BRVAH list also counts its load-more row as an item). */
    static int rows(RecyclerView list) {
        // getData is the adapter's data list, so unlike getItemCount it leaves out BRVAH's extra
        // rows; the cast assumes a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lays a list out tall enough for all its rows. */
    static void layOut(View view) {
        // A width of exactly 1080 px and a height of up to 20000 px let the list bind every row in
        // one pass without scrolling; the measured height then sets the layout bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The texts shown in a view and everything below it. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither do any of its children, so only
        // text a user could see is collected.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // TextView subclasses such as buttons count too; the recursion collects texts depth first,
        // in child order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Seeds two cart lines and one unpaid order, then checks the shop list, both badges and the
     * tap through to a goods page.
     */
    @Test
    public void theShopShowsItsGoodsAndTheCartAndUnpaidBadges() {
        ShopSession session = ShopSession.login();
        session.addToCart(1, 101, 1);
        session.addToCart(6, 601, 2);
        session.order(7, 701, 1);

        ShopActivity shop = open(ShopActivity.class, Router.INSTANCE::navi2shop);
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        // The goods arrive asynchronously, so the test waits for all 12 adapter items before
        // laying out.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        layOut(list);
        List<String> shown = texts(list);
        assertTrue(shown.contains("Thermometers"));
        assertTrue(shown.contains("Comper BBT"));
        assertTrue(shown.contains("$ 19.90"));
        // The badge counts cart lines, not units: lines of 1 and 2 units give "2", where counting
        // units would give 3.
        waitFor(() -> "2".equals(text(shop, R.id.tv_cart_num)));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.cart_num_container).getVisibility());
        // The dot appears because of the unpaid order placed above.
        waitFor(() -> shop.findViewById(R.id.iv_dot).getVisibility() == View.VISIBLE);
        assertEquals("1/2", text(shop, R.id.tv_indicator));

        // The row at position 2 must open goods id 1; the click only records an Intent, which the
        // next line reads.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
    }

    /**
     * Picks Pink, SKU 202, of goods 2, where the plus button stops at two units. It then shows
     * that a unit sold elsewhere in the meantime is caught at buy time.
     */
    @Test
    public void aGoodsPageAddsTheChosenSkuAndRefusesToSellMoreThanIsLeft() {
        ShopSession session = ShopSession.login();
        GoodsDetailActivity page = open(GoodsDetailActivity.class, host -> Router.INSTANCE.navigate2goodsDetail(host, 2));
        waitFor(() -> "Comper FD".equals(text(page, R.id.tv_goods_name)));
        assertEquals("59.00", text(page, R.id.tv_price));

        page.findViewById(R.id.tv_add2cart).performClick();
        // The SKU sheet is a Dialog, reached through ShadowDialog's record of the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView colors = sheet.findViewById(R.id.gl_color);
        // The colour grid has no children until laid out; the loop then clicks every child
        // labelled Pink.
        layOut(colors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            if ("Pink".equals(((TextView) colors.getChildAt(i).findViewById(R.id.tv_color)).getText().toString())) {
                colors.getChildAt(i).performClick();
            }
        }
        waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_select)).getText().toString().startsWith("Pink"));
        sheet.findViewById(R.id.iv_plus).performClick();
        waitFor(() -> "2".equals(((TextView) sheet.findViewById(R.id.tv_num)).getText().toString()));
        // Plus turns off at 2, the units left for this SKU, so a third tap cannot go past the
        // stock.
        assertFalse(sheet.findViewById(R.id.iv_plus).isEnabled());
        sheet.findViewById(R.id.tv_add2cart).performClick();
        waitFor(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        // The first line of the server cart must now be SKU 202 with 2 units.
        Map<?, ?> line = (Map<?, ?>) ((List<?>) session.shop("shopping/selectshopping")).get(0);
        assertEquals(202, ((Number) line.get("tid")).intValue());
        assertEquals(2, ((Number) line.get("num")).intValue());

        // Someone else buys one of the two meanwhile: buying two is refused and the count drops.
        ShopSession.register().order(2, 202, 1);
        // Buy reopens the same sheet, and its own buy button checks the stock with the server.
        page.findViewById(R.id.tv_buy).performClick();
        waitFor(() -> sheet.isShowing());
        sheet.findViewById(R.id.tv_buy).performClick();
        // With one of the two units sold, the count is cut to the 1 left and a toast explains why.
        waitFor(() -> "1".equals(((TextView) sheet.findViewById(R.id.tv_num)).getText().toString()));
        assertEquals("This colour is out of stock", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the refused buy never reached the confirm screen.
        assertNull(shadowOf(page).getNextStartedActivity());

        sheet.findViewById(R.id.tv_buy).performClick();
        // peek leaves the Intent queued, so the next line can take it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // type is 1 for a buy from a goods page and 2 for the cart checkout below.
        assertEquals(1, confirm.getIntExtra("type", 0));
        CartBean bought = ((List<CartBean>) confirm.getSerializableExtra("data")).get(0);
        assertEquals(2, bought.getPid());
        assertEquals(202, bought.getTid());
        assertEquals(1, bought.getNum());
    }

    /**
     * Clears the service list on the object that ShopApi.shop returns, opens goods 2 and expects
     * an empty service label while the name and price still load.
     */
    @Test
    public void aGoodsPageWhoseGoodsHaveNoServiceListOpens() throws Exception {
        ShopSession.login();
        // The stand-in's catalogue answers this time with no service list.
        Method catalogue = Class.forName("com.calladex.health.backend.ShopApi").getDeclaredMethod("shop");
        catalogue.setAccessible(true);
        Object shop = catalogue.invoke(null);
        Field service = shop.getClass().getDeclaredField("service");
        service.setAccessible(true);
        // The old list is kept so the finally block restores it even when an assertion fails,
        // leaving the object as later tests expect.
        Object services = service.get(shop);
        service.set(shop, null);
        try {
            GoodsDetailActivity page = open(GoodsDetailActivity.class, host -> Router.INSTANCE.navigate2goodsDetail(host, 2));
            waitFor(() -> "Comper FD".equals(text(page, R.id.tv_goods_name)));
            assertEquals("", text(page, R.id.tv_service));
            assertEquals("59.00", text(page, R.id.tv_price));
        } finally {
            service.set(shop, services);
        }
    }

    /**
     * observeForever needs no lifecycle owner, so the view model runs without a screen; the first
     * goods detail delivered ends the load.
     */
    @Test
    public void aGoodsDetailLoadEndsWithLoadingOff() {
        ShopSession.login();
        GoodsDetailVM vm = new GoodsDetailVM();
        List<Object> answers = new ArrayList<>();
        vm.getGoodsDetail().observeForever(answers::add);
        vm.loadData(2);
        waitFor(() -> !answers.isEmpty());
        // Once an answer has arrived, loading must read false rather than staying true or null.
        assertEquals(false, vm.getLoading().getValue());
    }

    /**
     * The first line's unit price is 19.90, because one plus tap moves 64.80 to 84.70. That makes
     * two units 39.80, so the other line costs 25.00, and the two lines together hold 3 units.
     */
    @Test
    public void theCartChangesQuantitiesRemovesLinesAndChecksOut() {
        ShopSession session = ShopSession.login();
        session.addToCart(1, 101, 2);
        session.addToCart(6, 601, 1);

        CartActivity cart = open(CartActivity.class, Router.INSTANCE::navi2cart);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list) == 2);
        layOut(list);
        assertTrue(texts(list).contains("Comper BBT"));
        assertEquals("64.80", text(cart, R.id.tvCartTotal));
        assertEquals("Buy now(3)", text(cart, R.id.actionBuy));

        list.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        waitFor(() -> "84.70".equals(text(cart, R.id.tvCartTotal)));
        assertEquals(3, ((Number) ((Map<?, ?>) ((List<?>) session.shop("shopping/selectshopping")).get(0)).get("num")).intValue());

        // Deleting a row asks first; yes in the latest dialog removes the 25.00 line, leaving 3 ×
        // 19.90 = 59.70.
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(1, ((List<?>) session.shop("shopping/selectshopping")).size());
        assertEquals("59.70", text(cart, R.id.tvCartTotal));

        cart.findViewById(R.id.actionBuy).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Only the remaining line, with its 3 units, reaches the confirm screen.
        List<CartBean> lines = (List<CartBean>) confirm.getSerializableExtra("data");
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getNum());
        assertEquals(2, confirm.getIntExtra("type", 0));
    }

    /**
     * Opens a goods page first so that its cart badge is live. Both lines are then deleted from
     * the cart, and the badge on the still-open goods page must drop to 0.
     */
    @Test
    public void theCartDeletesTheSelectedLinesOnceTheDeletionIsConfirmed() {
        ShopSession session = ShopSession.login();
        session.addToCart(1, 101, 1);
        session.addToCart(6, 601, 1);
        GoodsDetailActivity page = open(GoodsDetailActivity.class, host -> Router.INSTANCE.navigate2goodsDetail(host, 1));
        MsgCountView badge = page.findViewById(R.id.tv_cart_num);
        // Before the cart changes anything, the badge shows the two seeded lines.
        waitFor(() -> badge.getCount() == 2);

        CartActivity cart = open(CartActivity.class, Router.INSTANCE::navi2cart);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list) == 2);
        // Both lines start selected; the edit bar's delete asks first.
        cart.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals(0, ((List<?>) session.shop("shopping/selectshopping")).size());
        assertEquals(0, badge.getCount());
    }
}
