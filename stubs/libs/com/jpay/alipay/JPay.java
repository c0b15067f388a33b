// Stand-in for JPay, com.jpay (not served by any registry): only the members this project calls. No payment provider is reached, so every payment ends unpaid.
package com.jpay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Alipay: the payment is not made, and the listener hears the error. */
public class JPay {
    public static final int PAY_UNAVAILABLE = 1;

    public interface AliPayListener {
        void onPaySuccess();

        void onPayError(int errorCode, String message);

        void onPayCancel();
    }

    private JPay() {
    }

    public static JPay getIntance(Activity activity) {
        return new JPay();
    }

    public void toAliPay(String orderInfo, AliPayListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPayError(PAY_UNAVAILABLE, "Alipay is not available in this build"));
    }
}
