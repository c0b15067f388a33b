package com.calladex.health.lib.utils;

import android.content.Context;

public class GetJsonDataUtil {

    /** The text of a JSON file in assets, or null when it cannot be read. */
    public String getJson(Context context, String fileName) {
        return GsonUtils.readLocalJsonFromAsset(context, fileName);
    }
}
