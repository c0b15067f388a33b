/*
 * Lets greenDAO store a User's ListsBean in a single String column: GsonUtils writes the bean as
 * JSON on save and parses it back on load.
 */
package com.calladex.health.db.model.user;

import com.calladex.health.lib.utils.GsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ListsBeanConvert implements PropertyConverter<ListsBean, String>{

    @Override
    public ListsBean convertToEntityProperty(String databaseValue) {
        return GsonUtils.fromJson(databaseValue, ListsBean.class);
    }

    @Override
    public String convertToDatabaseValue(ListsBean entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
