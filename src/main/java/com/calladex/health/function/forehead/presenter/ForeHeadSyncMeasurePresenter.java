/*
 * Drives the screen that lists forehead measurements still waiting to be assigned to a user. The
 * list comes from the distributionList endpoint, and the view renders it through
 * ForeHeadItemSyncMeasureAdapter, whose backing list this presenter changes in place. The static
 * index counts selected rows: item taps raise or lower it, bottom-bar taps are ignored while it is
 * zero, and a successful sync subtracts the synced rows. Syncing sends the selected fids with a
 * chosen user, drops those rows, and closes the bottom dialog 2000 ms later on a Timer. The clean
 * path wipes unassigned data on the server, empties the list and posts HideTipsEventBean on RxBus.
 */
package com.calladex.health.function.forehead.presenter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.forehead.adapter.ForeHeadItemSyncMeasureAdapter;
import com.calladex.health.function.forehead.adapter.UserForeHeadAdapter;
import com.calladex.health.function.forehead.model.ForeHeadSyncMeasureBean;
import com.calladex.health.function.forehead.model.ForeHeadSyncMeasureContract;
import com.calladex.health.function.forehead.model.HideTipsEventBean;
import com.calladex.health.function.forehead.view.ForeHeadSyncMeasureActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DialogCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForeHeadSyncMeasurePresenter extends BaseModelPresenter<ForeHeadSyncMeasureContract.ForeHeadSyncMeasureView>
        implements View.OnClickListener, ForeHeadItemSyncMeasureAdapter.OnItemClickListener, UserForeHeadAdapter.OnHorizontalItemClickListener {
    /**
     * Number of rows currently marked selected. It is static, so every presenter instance shares
     * it, and the empty constructor does not reset it. It must stay equal to the count of
     * isSelect() rows, because onItemClickListener compares it with the list size to detect "all
     * selected".
     */
    public static int index = 0;
    /**
     * Timer and task that close the bottom dialog after a sync. Both are replaced on each
     * successful sync and cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    public ForeHeadSyncMeasurePresenter() {
    }

    /**
     * Only onSuccess is overridden, so the fetched list goes straight to the view. Failures are
     * left to CommonCallback's own handling.
     */
    public void loadForeHeadSyncMeasureData(Context context) {
        OkHttpHelper.post(context)
                .host("Health2Forehead/distributionList")
                .tag(TAG)
                .build(new CommonCallback<List<ForeHeadSyncMeasureBean>>() {
                    @Override
                    public void onSuccess(List<ForeHeadSyncMeasureBean> foreHeadSyncMeasureBean) {
                        getView().setForeHeadSyncMeasureListData(foreHeadSyncMeasureBean);
                    }
                });
    }

    /**
     * Only the back, select-all and sync buttons act. Any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            getView().clickBackButton();
        } else if (id == R.id.forehead_sync_measure_all_select) {
            getView().selectAllItem();
        } else if (id == R.id.forehead_sync_measure_sync_measure) {
            getView().measureUseHelpDialog();
        }
    }

    /**
     * In the dialog, commit leaves the screen and keeps the data, while cancel is the branch that
     * clears unassigned data on the server.
     */
    public void cleanDataOrNextDialog(ForeHeadItemSyncMeasureAdapter foreHeadItemSyncMeasureAdapter) {
        getView().showCleanDataOrNextDialog(new DialogCallBack() {

            @Override
            public void commit() {
                super.commit();
                getView().backFinishActivity();

            }

            @Override
            public void cancel() {
                super.cancel();
                cleanNotDistributeDataForNet(foreHeadItemSyncMeasureAdapter);

            }
        });
    }

    private void cleanNotDistributeDataForNet(ForeHeadItemSyncMeasureAdapter foreHeadItemSyncMeasureAdapter) {
        // The success handler clears the adapter's own list instead of replacing it, so the
        // adapter sees the empty list after notifyDataSetChanged. It then shows the empty page and
        // broadcasts HideTipsEventBean to other subscribers.
        DataManager.cleanForeHeadNotDistributeData(getView().getContext(), TAG, new CommonCallback<String>() {
            @Override
            public void onSuccess(String stringBaseBean) {
                ToastUtil.show(getView().getContext().getString(R.string.cleared_success));
                foreHeadItemSyncMeasureAdapter.getmList().clear();
                getView().notifyDataSetChanged();
                getView().showNullPage();
                RxBus.INSTANCE.post(new HideTipsEventBean());
            }
        });
    }


    /**
     * Toggles the tapped row. Selecting adds one to index, and once index equals the list size the
     * view is told every row is selected. For example, with 3 rows and 2 selected, tapping the
     * third gives index 3, which equals size 3, so clickItemSetView(true) runs. Deselecting always
     * calls clickItemSetView(false). Either way the bottom layout is updated with the new count.
     */
    @Override
    public void onItemClickListener(int position, List<ForeHeadSyncMeasureBean> mList) {
        ForeHeadSyncMeasureBean item = mList.get(position);
        if (!(item.isSelect())) {
            index++;
            item.setSelect(true);
            if (index == mList.size()) {
                getView().clickItemSetView(true);
            }
        } else {
            item.setSelect(false);
            index--;
            getView().clickItemSetView(false);
        }
        getView().bottomLayoutIsShow(index);
        getView().notifyDataSetChanged();
    }

    /**
     * Ignores bottom-bar taps while nothing is selected, so a sync never starts with an empty fid
     * string.
     */
    @Override
    public void onBottomItemClickListener(int position) {
        if (index == 0) {
            return;
        }
        getView().bottomItemClick(position);
    }

    /**
     * Gathers every selected bean and its fid, takes the target user from list_users at position,
     * and posts fid, master and uid to the synchronization endpoint.
     */
    public void bottomItemClickForNet(final Context context, int position, final ForeHeadItemSyncMeasureAdapter foreHeadItemSyncMeasureAdapter, List<User> list_users) {

        StringBuilder fidStr = new StringBuilder();
        final List<ForeHeadSyncMeasureBean> list = new ArrayList<>();
        int size = foreHeadItemSyncMeasureAdapter.getmList().size();
        // Walks the list from the end, so fids are joined in reverse order with a trailing
        // separator. For items f1 and f3 this gives "f3;f1;". index drops only once the request
        // succeeds.
        for (int i = size; i > 0; i--) {
            ForeHeadSyncMeasureBean foreHeadSyncMeasureBeans = foreHeadItemSyncMeasureAdapter.getmList().get(i - 1);
            if (foreHeadSyncMeasureBeans.isSelect()) {
                list.add(foreHeadSyncMeasureBeans);
                fidStr.append(foreHeadSyncMeasureBeans.getFid()).append(";");
            }
        }
        String fid = fidStr.toString();
        final User user = list_users.get(position);

        OkHttpHelper.post(context)
                .host("Health2Forehead/synchronization")
                .tag(TAG)
                .addParams("fid", fid)
                .addParams("master", user.getMaster())
                .addParams("uid", user.getUid())
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String stringBaseBean) {
                        ToastUtil.show(context.getString(R.string.successfully_assigned));
                        //选中数减一
                        index -= list.size();
                        // Removes the synced beans from the adapter's backing list by equals,
                        // matching the ones collected above.
                        foreHeadItemSyncMeasureAdapter.getmList().removeAll(list);
                        // Cancels any close still pending from an earlier sync, so at most one
                        // delayed close is scheduled. Cancelling the old Timer also ends its
                        // background thread.
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                ((ForeHeadSyncMeasureActivity) context).runOnUiThread(() -> getView().finishBottomDialog());
                            }
                        };
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(timerTask, 2000);
                    }
                });
    }

    /**
     * Cancels a pending close so finishBottomDialog does not run after the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}
