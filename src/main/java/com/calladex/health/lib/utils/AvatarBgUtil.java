/*
 * Picks one of five avatar background drawables for a user and sets it on a View, deriving the
 * colour from the user's index in UserConfig.
 */
package com.calladex.health.lib.utils;

import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.UserTag;

public class AvatarBgUtil {
    public static void setBg(UserTag userTag, View v) {
        int userIndex = UserConfig.getUserIndex(UserConfig.getUser(userTag));
        setBg(userIndex, v);
    }

    public static void setBg(int userIndex, View v) {
        // Index 0 maps to slot 5, which falls to the yellow default. Other indexes cycle through
        // four colours; for example, index 6 gives (6-1)%4 = 1, which is pink.
        if (userIndex == 0) {
            setBg(v, 5);
        } else {
            int index = (userIndex - 1) % 4;
            setBg(v, index);
        }
    }

    public static void SetCurrentBg(View v) {
        UserTag userTag = TokenConfig.getUserTag();
        setBg(userTag, v);
    }

    /**
     * Any index outside 0 to 3, including negatives, selects yellow.
     */
    public static void setBg(View view, int index) {
        int res = R.drawable.shape_avatar_bg_yellow;
        switch (index) {
            case 0:
                res = R.drawable.shape_avatar_bg_green;
                break;
            case 1:
                res = R.drawable.shape_avatar_bg_pink;
                break;
            case 2:
                res = R.drawable.shape_avatar_bg_purple;
                break;
            case 3:
                res = R.drawable.shape_avatar_bg_dblue;
                break;
            default:
                res = R.drawable.shape_avatar_bg_yellow;
                break;
        }
        // A null view is ignored, so callers may pass a view that is not present.
        if (view != null) {
            view.setBackgroundResource(res);
        }
    }
}
