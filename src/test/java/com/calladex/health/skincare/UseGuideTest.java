/*
 * Opens the user guide from the quick entry and walks through its two pager pages. The first
 * page's video link opens the player with a URL built on the server's base address, and the first
 * page's action moves the pager on. The second page's action starts the skin test form.
 */
package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calladex.health.R;
import com.calladex.health.backend.Backend;
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity;
import com.calladex.health.function.skincare.view.SkinGuideVideoActivity;
import com.calladex.health.function.skincare.view.SkinUseGuideActivity;
import com.calladex.health.function.skincare.view.SkinUseGuideStep1Fragment;
import com.calladex.health.function.skincare.view.SkinUseGuideStep2Fragment;
import com.calladex.health.testing.Session;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 73: the onboarding guide, its video from the server, then the skin test step. */
@RunWith(RobolectricTestRunner.class)
public class UseGuideTest {

    /**
     * Returns the view of the first attached fragment of the given class. It throws an
     * AssertionError if the pager has no such fragment attached.
     */
    private static View step(SkinUseGuideActivity guide, Class<? extends Fragment> page) {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    @Test
    public void playsTheGuideVideoThenLeadsToTheSkinTest() {
        SkinSession.login();
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), SkinUseGuideActivity.class)
                .putExtra("from", SkinUseGuideActivity.Companion.getFROM_QUICK_ENTRENCE());
        SkinUseGuideActivity guide = Robolectric.buildActivity(SkinUseGuideActivity.class, entry).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());

        step(guide, SkinUseGuideStep1Fragment.class).findViewById(R.id.rl_guide_video).performClick();
        // The Intent is consumed here, so the later check reads only the activity the second page
        // starts.
        Intent video = shadowOf(guide).getNextStartedActivity();
        SkinGuideVideoActivity player = Robolectric.buildActivity(SkinGuideVideoActivity.class, video).setup().get();
        StandardGSYVideoPlayer view = player.findViewById(R.id.detail_player);
        // The expected URL is the base returned by Backend.start plus the video path.
        assertEquals(Backend.start() + "video/SKC-1S-EN.mp4", view.getUrl());

        step(guide, SkinUseGuideStep1Fragment.class).findViewById(R.id.tv_action).performClick();
        // The page change is applied asynchronously, so the test waits for the pager to reach
        // index 1.
        Session.waitFor(() -> pager.getCurrentItem() == 1);
        step(guide, SkinUseGuideStep2Fragment.class).findViewById(R.id.tv_action).performClick();
        assertEquals(CheckSkinInfoActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
