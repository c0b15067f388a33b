/*
 * Activity with no members of its own; all of its behavior comes from BaseAppActivity.
 */
package deeplink;

import com.calladex.health.lib.base.activity.BaseAppActivity;

public class DeepLinkingActivity extends BaseAppActivity {
}
