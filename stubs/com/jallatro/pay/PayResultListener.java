// Stand-in for the outside billing SDK's result callback (com.jallatro.pay); the SDK is not rebuilt.
package com.jallatro.pay;

public interface PayResultListener {
    /** Receives PayResult.SUCCESS, FAIL or CANCEL. */
    void onPayResult(int result);
}
