/*
 * Declares the fetal movement counting screen's MVP contract. The model submits a finished
 * session. The view exposes count, timer and progress updates, a series of confirmation dialogs,
 * notifications and navigation to the result page.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

public interface FetalMoveContract {
    interface Model {
        /**
         * during and times are ints and ctime is a long; the created record comes back through
         * callback as a NiceHealthDetailsMod.
         */
        void toResultPage(Context context, String tag, int during, int times, long ctime, CommonCallback<NiceHealthDetailsMod> callback);
    }

    interface View extends BaseView {
        void startToFetalResultDetailActivity(String fetalId);

        /**
         * Receives the current count, as an int, for display.
         */
        void updateCountView(int count);

        /**
         * Takes two floats for the progress display.
         */
        void updateProgress(float progress, float percent);

        /**
         * Minutes and seconds arrive as preformatted strings through the two separate calls below.
         */
        void updateMinute(String min);

        void updateSecond(String sec);

        void updateVoiceControlView(boolean isControlVoice);

        /**
         * The dialogs report the user's choice back through the DialogCallBack passed in.
         */
        void showFinishDialog(DialogCallBack warringDialogCallback);

        void showVoiceControlDialog(DialogCallBack warringDialogCallback);

        void showWarningDialog(DialogCallBack warringDialogCallback);

        void showRecountDialog(DialogCallBack recountDialogCallback);

        void showTipsDialog();

        void showCloseDialog();

        @Override
        void showToast(String message);

        void finishActivity();

        void showCancelOneCount(boolean isShow);

        /**
         * class_ is the target class the notification refers to.
         */
        void notifyMsg(int notificationId, Class<?> class_, String title, String textContent);

        void showClickWarning(boolean show);
    }
}
