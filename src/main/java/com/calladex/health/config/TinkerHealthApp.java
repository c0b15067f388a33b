/*
 * Starts the app through the Tinker patch loader, which then hands control to the named
 * application delegate.
 */
package com.calladex.health.config;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class TinkerHealthApp extends TinkerApplication {
    /**
     * tinkerFlags =
     *   1:仅仅只是dex因为加载新的补丁方式从dvm到art,往往需要做dex2oat动作，这是一个耗时动作，并且对cpu的占用非常高
     *   2:仅仅支持so
     *   4:仅仅资源支持文件
     *  7:全部支持
     */
    public TinkerHealthApp(){
        // Enables every patch kind (flag 7 in the table above) and names the delegate and loader
        // classes as strings.
        super(ShareConstants.TINKER_ENABLE_ALL,"com.calladex.health.config.HealthApp","com.tencent.tinker.loader.TinkerLoader"
                ,false);
    }
}
