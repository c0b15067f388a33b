/*
 * Lets greenDAO store User's SkinBean list in one String column as JSON, converting it both ways
 * with GsonUtils.
 */
package com.calladex.health.db.model.user;

import com.calladex.health.lib.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SkinBeanConvert implements PropertyConverter<List<SkinBean>, String> {
    @Override
    public List<SkinBean> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass keeps the SkinBean element type at runtime, which
        // erasure would drop from a plain List.class.
        return GsonUtils.fromJson(databaseValue, new TypeToken<List<SkinBean>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<SkinBean> entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
