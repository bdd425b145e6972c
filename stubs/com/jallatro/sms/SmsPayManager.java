// Stand-in for the outside China Mobile SMS billing SDK; the SDK is not rebuilt.
// Sends no SMS and charges nothing: answers unpaid through PaySdk.charge.
package com.jallatro.sms;

import com.jallatro.pay.PaySdk;

public class SmsPayManager {
    public static final SmsPayManager instance = new SmsPayManager();

    private SmsPayManager() {
    }

    public void purchase(String key, String appId) {
        PaySdk.charge(key, "sms", PaySdk.PAY_TYPE_SMS, 1);
    }
}
