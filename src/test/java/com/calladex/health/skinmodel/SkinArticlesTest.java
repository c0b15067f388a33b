/*
 * Follows the skin-care article list from opening to sharing, against the backend reached through
 * Session. The list loads newest first and is switched to sort by heat. Its top article is then
 * opened in WebActivity, where the server's view count must rise by one. Sharing through the Weibo
 * option must then raise the share count and start SinaActivity. The Page shadow gives the WebView
 * a real frame and a fixed content size so the page lays out and its share button can be clicked.
 * article(...) reads one article's counters back from the server so they can be compared before
 * and after.
 */
package com.calladex.health.skinmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.skincare.adapter.SkinArticlesAdapter;
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean;
import com.calladex.health.function.skincare.view.SkinArticlesActivity;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.lib.utils.share.SinaActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;

/** Job 83: skin-care articles listed by date or by interest, one read and shared to Weibo, both counted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = SkinArticlesTest.Page.class)
public class SkinArticlesTest {

    /** The page as a phone's WebView lays it out: all the room it is given, 800 px of content at scale 1. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * The WebView this shadow is attached to, needed to call the real View method on it.
         */
        @RealObject
        private WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls View.setFrame directly on the real object, so the WebView takes the bounds its
            // parent lays out.
            return Shadow.directlyOn(real, View.class, "setFrame", ClassParameter.from(int.class, left),
                    ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
        }

        /**
         * Fixed content height; with scale 1 below, content height times scale comes to 800 px on
         * screen.
         */
        @Implementation
        protected int getContentHeight() {
            return 800;
        }

        /**
         * Scale 1 means content pixels map one to one onto view pixels.
         */
        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    private static Map<?, ?> article(Session session, double id) {
        // Reads page 1 of the list with sort_type 1 and type 2. JSON numbers arrive as Double, so
        // ids and counters are compared as doubles.
        List<?> list = (List<?>) ((Map<?, ?>) ((Map<?, ?>) session.call("Health2Skindata/getSkinNews", "page", "1",
                "sort_type", "1", "type", "2")).get("data")).get("list");
        for (Object a : list) if (id == (Double) ((Map<?, ?>) a).get("id")) return (Map<?, ?>) a;
        // Fails the test when the article is not on that first page.
        throw new AssertionError("no article " + id);
    }

    @Test
    public void readsTheMostReadArticleAndSharesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs a package named com.sina.weibo so the app finds the Weibo client present when
        // it builds the share options.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        Session session = Session.logIn();
        // Weibo is offered in Chinese.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        SkinArticlesActivity articles = Robolectric.buildActivity(SkinArticlesActivity.class,
                new Intent(app, SkinArticlesActivity.class)).setup().get();
        SkinArticlesAdapter adapter = (SkinArticlesAdapter) ((RecyclerView) articles.findViewById(R.id.recyclerView)).getAdapter();
        // Waits for six articles. news_time must then be non-increasing by string comparison,
        // which orders correctly only for fixed-width time strings.
        Session.waitFor(() -> adapter.getData().size() == 6);
        for (int i = 1; i < 6; i++) {
            assertTrue(adapter.getData().get(i - 1).getNews_time().compareTo(adapter.getData().get(i).getNews_time()) >= 0);
        }

        // Opens the sort menu and picks sort by heat. The wait passes once the first article's
        // heat is at least the last's.
        Session.click(articles, R.id.iv_right);
        Session.click(articles, R.id.tv_sort_by_hot);
        Session.waitFor(() -> adapter.getData().size() == 6 && Integer.parseInt(adapter.getData().get(0).getHeat())
                >= Integer.parseInt(adapter.getData().get(5).getHeat()));
        SkinArticleWrapperBean.SkinArticleBean top = adapter.getData().get(0);
        // The top article's server counters before it is opened; the view and share checks below
        // each expect these plus one.
        Map<?, ?> before = article(session, top.getId());

        RecyclerView list = articles.findViewById(R.id.recyclerView);
        // Lays out the list so the view holder at position 0 exists before it is clicked.
        Session.layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(articles).getNextStartedActivity();
        // Opening an article must start WebActivity with the extra type set to 5 and load the
        // article's URL.
        assertEquals(5, open.getIntExtra("type", 0));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals(top.getUrl(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The right side is a primitive double, so the Double on the left is unboxed and the
        // values are compared, not references.
        Session.waitFor(() -> (Double) article(session, top.getId()).get("views") == (Double) before.get("views") + 1);

        // Lays out the page's window so the share button has a size and can take the click.
        Session.layOut(page.getWindow().getDecorView());
        Session.click(page, R.id.iv_share);
        // The share sheet is built asynchronously, so the test waits until it is showing and holds
        // the Weibo option.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weibo) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weibo).isShown());
        // Tapping Weibo must both count a share on the server and start SinaActivity from the
        // page.
        Session.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_share_weibo);
        Session.waitFor(() -> (Double) article(session, top.getId()).get("share_times") == (Double) before.get("share_times") + 1);
        Intent toWeibo = shadowOf(page).getNextStartedActivity();
        assertEquals(SinaActivity.class.getName(), toWeibo.getComponent().getClassName());
    }
}
