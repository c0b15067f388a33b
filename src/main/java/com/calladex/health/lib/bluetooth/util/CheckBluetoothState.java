/*
 * Shows and closes two kinds of Bluetooth dialog: a prompt that turns the adapter on when
 * confirmed, and a disconnect notice. The prompt is rebuilt on each show and is dismissed only
 * while it is still showing. The disconnect dialog is kept in customDialogB, and dialogBState
 * marks it as open, so closeBluetoothDisConnectedDialog can tell callers whether it actually
 * closed one. Button callbacks clear that flag only for the dialog they belong to.
 */
package com.calladex.health.lib.bluetooth.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.calladex.health.R;
import com.calladex.health.config.event.DialogCloseToEvent;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.widget.CustomDialog;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;

public class CheckBluetoothState {
    private DialogTwoButton dialogTwoButton;

    private int dialogDismissTo = 1;

    private CustomDialog customDialogA;
    private static final boolean dialogBOpen = true;
    private static final boolean dialogBClose = false;
    private CustomDialog customDialogB;
    private boolean dialogBState = false;
    private CustomDialog customDialogC;

    public void setDialogDismissTo(int dialogDismissTo) {
        this.dialogDismissTo = dialogDismissTo;
    }

    /**
     * Without an adapter nothing happens; otherwise only the most recently created prompt is
     * dismissed, and only while it is showing.
     */
    public void closeStartBluetoothDialog(BluetoothAdapter mBluetoothAdapter) {
        if (mBluetoothAdapter == null) {
            return;
        }
        if (dialogTwoButton != null && dialogTwoButton.isShowing()){
            dialogTwoButton.dismiss();
        }
    }

    public void showStartBluetoothDialog(final Activity activity, final BluetoothAdapter mBluetoothAdapter) {
        if (mBluetoothAdapter == null) {
            return;
        }
        // Each call replaces the stored prompt reference; confirming calls enable() on the adapter
        // passed in here.
        dialogTwoButton = new DialogTwoButton(activity, new DialogCallBack() {

            @Override
            public void commit() {
                super.commit();
                mBluetoothAdapter.enable();
            }

        });
        dialogTwoButton.setTitle(activity.getString(R.string.notice));
        dialogTwoButton.setContent(activity.getString(R.string.bind_buy_bluetooth_tips),true);
        dialogTwoButton.show();
    }



    //设置弹出处理方法
    public void showBluetoothDisConnectedDialog(final Activity activity,
                                                String title, String content0, String content1,
                                                String content2,final boolean needStartDeviceDetail, final boolean needCurActivity,
                                                String customTitle,String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The one-element array lets the callbacks reach the exact dialog they were created with,
        // since customDialogB may already point to a newer one when they run.
        final CustomDialog[] shownDialog = new CustomDialog[1];
        customDialogB = shownDialog[0] = new CustomDialog(activity, R.style.dialog2,
                new DialogCallBack() {
                    @Override
                    public void commit() {
                        super.commit();
                        shownDialog[0].dismiss();
                        // The open flag is reset only if this dialog is still the current one, so
                        // dismissing an older dialog does not mark a newer one closed.
                        if (shownDialog[0] == customDialogB) {
                            dialogBState =dialogBClose;
                        }
                        // Confirm outcomes: both flags set posts a DialogCloseToEvent on RxBus;
                        // only needStartDeviceDetail finishes the activity; only needCurActivity
                        // also finishes it; neither set just dismisses.
                        if(needStartDeviceDetail){
                            if(needCurActivity){
                                DialogCloseToEvent dialogCloseToEvent = new DialogCloseToEvent();
                                RxBus.INSTANCE.post(dialogCloseToEvent);
                            }else{
                                activity.finish();
                            }
                        }else {
                            if(needCurActivity){
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                        shownDialog[0].dismiss();
                        if (shownDialog[0] == customDialogB) {
                            dialogBState=dialogBClose;
                        }
                    }
                });
        customDialogB.show();
        dialogBState = dialogBOpen;
        customDialogB.setCustomButtonOk(activity.getString(R.string.close), true);
        customDialogB.setCustomButtonCancel(activity.getString(R.string.cancel), false);
        customDialogB.setCustomTitle(activity.getString(R.string.disconnect_title), true);
        // The title argument is shown as the first content line; the visible title comes from a
        // string resource.
        customDialogB.setCustomContent(title,content0,
                content1,content2, true);
    }

    //蓝牙处理流程结束，关闭弹出
    public boolean  closeBluetoothDisConnectedDialog(){
        // Returns true only when an open disconnect dialog was dismissed; it returns false if none
        // was created or one was already closed by a button or an earlier call.
        if(customDialogB!=null && dialogBState){
            dialogBState=dialogBClose;
            customDialogB.dismiss();
            return true;
        }
        return false;
    }
}
