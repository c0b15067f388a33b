/*
 * Joins the three parts of a DataSync run: each package-private method sets its own flag and calls
 * syncSuccess() once all three are set. A part sets its flag after a skip, a success or a failure
 * alike, and the flags are never cleared.
 */
package com.calladex.health.db.manager.data;

public abstract class SyncCallback {
    private boolean syncAddSuccess;
    private boolean syncDelSuccess;
    private boolean syncDistributionSuccess;

    void syncAdd() {
        syncAddSuccess = true;
        if (checkSync()) {
            syncSuccess();
        }
    }

    void syncDel() {
        syncDelSuccess = true;
        if (checkSync()) {
            syncSuccess();
        }
    }

    void syncDis() {
        syncDistributionSuccess = true;
        if (checkSync()) {
            syncSuccess();
        }
    }

    private boolean checkSync() {
        return syncAddSuccess && syncDelSuccess && syncDistributionSuccess;
    }

    public abstract void syncSuccess();
}
