// Stand-in for the outside default payment gateway (Alipay and other third-party payment);
// the SDK is not rebuilt. Charges nothing: answers unpaid through PaySdk.charge.
package com.jallatro.pay.gateway;

import com.jallatro.pay.PaySdk;

public class PayGateway {
    public static final PayGateway defaultPayer = new PayGateway();

    /** Item key of the last payment asked of any billing stand-in. */
    public static String itemKey;
    /** Method of the last payment ("alipay" when it went through this gateway). */
    public static String payMethod;

    private PayGateway() {
    }

    public void pay(String key, String appId) {
        PaySdk.charge(key, "alipay", PaySdk.PAY_TYPE_THIRD_PARTY, 0);
    }
}
