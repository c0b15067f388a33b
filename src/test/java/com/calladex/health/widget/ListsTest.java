/*
 * Robolectric tests that drive the app's list widgets inside real activities with hand-made touch
 * events and scrolls. They check item positions, the tapped position, the scroll limit, and how
 * often the load-more and over-scroll callbacks fire. The rows helper gives every list fixed-size
 * items, so positions can be worked out by hand. touch sends one event straight to a view, and
 * scrollTo scrolls and then delivers the scroll notice. Each test builds its own activity and
 * idles the main looper after setContentView, so layout has run before anything is asserted.
 */
package com.calladex.health.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.health.widget.interfaces.PullCallback2;
import com.calladex.health.widget.refreshLayout.LoadMoreRecyclerViewContainer;
import com.calladex.health.widget.refreshLayout.RecyclerFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

// Widgets need no app start-up; a plain Application keeps the app's services out of these tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Builds an adapter of count items named "item 0", "item 1" and so on, each shown as a new
     * width x 80 px TextView. Every item has the same size, so item n starts at n * width (or n *
     * 80 down a column).
     */
    private static ArrayAdapter<String> rows(Activity activity, int count, int width) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("item " + i);
        }
        // The layout id only satisfies ArrayAdapter's constructor; getView is overridden below, so
        // that layout is never inflated.
        return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each call makes a fresh view and no recycled view can
                // carry a different size.
                TextView view = new TextView(activity);
                view.setText(getItem(position));
                view.setLayoutParams(new ViewGroup.LayoutParams(width, 80));
                return view;
            }
        };
    }

    /**
     * The event has down and event times of 0 and no meta state. It is dispatched to the view
     * directly, so x and y are in that view's own coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void horizontalListLaysItemsInARowAndReportsTheTappedOne() {
        // setup() takes the activity through create, start and resume, so it has a window that
        // setContentView can fill.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity);
        list.setAdapter(rows(activity, 6, 100));
        // A one-element array lets the lambda write the result; -1 means no item was reported.
        int[] tapped = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
        // 250 px wide shows two and a half of the 100 px items.
        activity.setContentView(list, new ViewGroup.LayoutParams(250, 80));
        // Runs the layout work queued on the main looper, so children and their positions exist
        // before the checks.
        ShadowLooper.idleMainLooper();

        // Expects all six items as children, not only the three that are at least partly visible.
        assertEquals(6, list.getChildCount());
        // Item 2 starts at 2 * 100 = 200.
        assertEquals(200, list.getChildAt(2).getLeft());
        // x = 150 falls inside item 1 (100 to 200), since nothing has scrolled yet.
        touch(list, MotionEvent.ACTION_DOWN, 150, 40);
        touch(list, MotionEvent.ACTION_UP, 150, 40);
        assertEquals(1, tapped[0]);

        // A long drag stops at the last item: 600 wide, 250 shown.
        touch(list, MotionEvent.ACTION_DOWN, 240, 40);
        // The finger goes from 240 to -900, a 1140 px drag to the left. That is far more than the
        // largest scroll, 600 - 250 = 350, so the check shows the clamp.
        touch(list, MotionEvent.ACTION_MOVE, 120, 40);
        touch(list, MotionEvent.ACTION_MOVE, -900, 40);
        assertEquals(350, list.getScrollX());
    }

    @Test
    public void pullListAsksForMoreOnceWhenScrolledToItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToLoadView3 view = new PullToLoadView3(activity);
        List<String> calls = new ArrayList<>();
        view.setPullCallback(new PullCallback2() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
                // Ends the load from inside the callback itself, before control goes back to the
                // view.
                view.setComplete();
            }
        });
        // 30 items of 80 px make 2400 px of content in a 400 px tall view, so 2000 px can be
        // scrolled.
        view.getListview().setAdapter(rows(activity, 30, 200));
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 400));
        ShadowLooper.idleMainLooper();
        // Laying out the list alone asks for nothing.
        assertEquals(List.of(), calls);

        // Two separate gestures; each one starts near the bottom edge and pulls upward past the
        // end.
        for (int drag = 0; drag < 2; drag++) {
            touch(view, MotionEvent.ACTION_DOWN, 100, 390);
            // Moves run from y = 350 down to y = -2950 in 50 px steps, 67 moves in all. That
            // covers about 3340 px of finger travel, more than the 2000 px of scroll range.
            for (int y = 350; y > -3000; y -= 50) {
                touch(view, MotionEvent.ACTION_MOVE, 100, y);
            }
            // Each gesture ends with CANCEL rather than UP.
            touch(view, MotionEvent.ACTION_CANCEL, 100, -3000);
        }
        assertEquals(List.of("more"), calls);
    }

    @Test
    public void elasticListReportsAPullPastItsEnd() {
        // Two 80 px items fill only 160 px of the 400 px list, so any upward pull is already past
        // the end.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElasticListView list = new ElasticListView(activity);
        list.setAdapter(rows(activity, 2, 200));
        int[] done = {0};
        list.setOverScrollCallback(() -> done[0]++);
        // The FrameLayout parent gives the list an exact 200 x 400 size through its layout params.
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(200, 400));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        // A short pull springs back without a report.
        touch(list, MotionEvent.ACTION_DOWN, 100, 300);
        // A 50 px pull, from 300 to 250.
        touch(list, MotionEvent.ACTION_MOVE, 100, 250);
        touch(list, MotionEvent.ACTION_UP, 100, 250);
        assertEquals(0, done[0]);

        // A 240 px pull, from 390 to 150 in two moves, is expected to be reported exactly once.
        touch(list, MotionEvent.ACTION_DOWN, 100, 390);
        touch(list, MotionEvent.ACTION_MOVE, 100, 300);
        touch(list, MotionEvent.ACTION_MOVE, 100, 150);
        touch(list, MotionEvent.ACTION_UP, 100, 150);
        assertEquals(1, done[0]);
    }

    @Test
    public void containerAsksForOnePageAtATimeUntilNoneAreLeft() {
        // A ScrollView holds a 3000 px spacer with the load-more container under it, so the
        // container can only be seen near the bottom of the scroll range.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 3000));
        LoadMoreRecyclerViewContainer container = new LoadMoreRecyclerViewContainer(activity);
        content.addView(container);
        scrollView.addView(content);
        RecyclerFooterView footer = new RecyclerFooterView(activity);
        int[] asked = {0};
        // Counts every request for another page.
        container.setLoadMoreHandler(() -> asked[0]++);
        // The footer is both the view shown and the handler of load-more UI changes. It is set,
        // along with hasMore, before the content goes on screen.
        container.setFooterView(footer);
        container.setLoadMoreUIHandler(footer);
        container.setHasMore(true);
        activity.setContentView(scrollView);
        ShadowLooper.idleMainLooper();

        // Scrolling that leaves the footer out of sight asks for nothing.
        scrollTo(scrollView, 100);
        assertEquals(0, asked[0]);
        // ScrollView keeps scrollTo inside its range, so 3000 brings the end of the content into
        // view. The later 2990 scroll lands while that request is still open, and the count stays
        // at 1.
        scrollTo(scrollView, 3000);
        scrollTo(scrollView, 2990);
        assertEquals(1, asked[0]);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // With true, one more page is allowed, so the next scroll to the end asks again.
        container.loadMoreComplete(true);
        scrollTo(scrollView, 3000);
        assertEquals(2, asked[0]);

        // With false, no page is left: further scrolling asks for nothing, yet the footer stays
        // visible.
        container.loadMoreComplete(false);
        scrollTo(scrollView, 2990);
        assertEquals(2, asked[0]);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    /**
     * Scrolls, runs queued main-looper work, then calls ViewTreeObserver's hidden
     * dispatchOnScrollChanged through reflection, which calls the registered
     * OnScrollChangedListeners.
     */
    private static void scrollTo(ScrollView scrollView, int y) {
        scrollView.scrollTo(0, y);
        ShadowLooper.idleMainLooper();
        // Robolectric draws no frames, so the scroll notice a frame would send is sent here.
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }
}
