/*
 * Keeps the data type that DataPull and DataSync use to choose endpoints.
 */
package com.calladex.health.db.manager.data;

class DataRequestBase {
    int mType;

    DataRequestBase(int type) {
        mType = type;
    }
}
