// Stand-in for the outside billing SDK's result codes (com.jallatro.pay); the SDK is not rebuilt.
// The stand-ins only ever answer FAIL unless a test sets PaySdk.paid.
package com.jallatro.pay;

public final class PayResult {
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int CANCEL = 3;

    private PayResult() {
    }
}
