// Stand-in for the outside billing SDK's order callback (com.jallatro.pay); the SDK is not rebuilt.
package com.jallatro.pay;

public interface OrderInfoProvider {
    /** Fills an empty order for a payment of the given pay type (PaySdk.PAY_TYPE_*) and carrier channel. */
    void fillOrderInfo(Order order, String payType, int payChannel);
}
