// Stand-in for the outside China Unicom WoGame ("woGamesdk") billing SDK; the SDK is not rebuilt.
// Charges nothing: answers unpaid through PaySdk.charge.
package com.jallatro.wogame;

import com.jallatro.pay.PaySdk;

public class WoGamePay {
    public static final WoGamePay instance = new WoGamePay();

    private WoGamePay() {
    }

    public void pay(String key) {
        PaySdk.charge(key, "wogame", PaySdk.PAY_TYPE_SMS, 2);
    }
}
