// Stand-in for the outside China Telecom egame ("i189sdk") billing SDK; the SDK is not rebuilt.
// Charges nothing: answers unpaid through PaySdk.charge.
package com.jallatro.pay;

public class EgamePayHelper {
    public static final EgamePayHelper instance = new EgamePayHelper();

    private EgamePayHelper() {
    }

    public void startPay(String key) {
        PaySdk.charge(key, "egame", PaySdk.PAY_TYPE_SMS, 3);
    }
}
