/*
 * Lets the xUtils database store a DownloadState as an INTEGER column: writing saves the number
 * returned by value(), and reading turns the stored int back into a state with
 * DownloadState.valueOf.
 */
package com.calladex.health.lib.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class DownloadStateConverter implements ColumnConverter<DownloadState> {


    public DownloadStateConverter() {
    }


    @Override
    public DownloadState getFieldValue(android.database.Cursor cursor, int index) {
        return DownloadState.valueOf(cursor.getInt(index));
    }


    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return fieldValue.value();
    }


    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

}
