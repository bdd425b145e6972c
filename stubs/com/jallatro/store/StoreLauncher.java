// Stand-in for the outside China Telecom e-store ("ctestore") billing SDK; the SDK is not rebuilt.
// Opens no store and charges nothing: answers unpaid through PaySdk.charge.
package com.jallatro.store;

import com.jallatro.pay.PaySdk;

public class StoreLauncher {
    public static final StoreLauncher instance = new StoreLauncher();

    private StoreLauncher() {
    }

    public void purchase(String key) {
        PaySdk.charge(key, "ctestore", PaySdk.PAY_TYPE_SMS, 3);
    }
}
