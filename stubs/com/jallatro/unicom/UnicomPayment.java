// Stand-in for the outside China Unicom ("unicomwosdk") billing SDK; the SDK is not rebuilt.
// Charges nothing: answers unpaid through PaySdk.charge.
package com.jallatro.unicom;

import android.content.Context;

import com.jallatro.pay.PaySdk;

public class UnicomPayment {
    /**
     * Ready from the start, so that a payment routed here never finds it null even if the SIM's
     * carrier changed after PayManager was built; new UnicomPayment(context) takes its place.
     */
    public static UnicomPayment instance = new UnicomPayment(null);

    /** The context is not needed by the stand-in. */
    public UnicomPayment(Context context) {
        instance = this;
    }

    public void pay(String key, String appId) {
        PaySdk.charge(key, "unicom", PaySdk.PAY_TYPE_SMS, 2);
    }
}
