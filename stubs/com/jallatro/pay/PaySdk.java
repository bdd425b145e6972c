// Stand-in for the outside billing SDK's entry point (com.jallatro.pay); the SDK is not rebuilt.
// Nothing is charged: every billing stand-in answers through PaySdk.charge, which answers
// PayResult.FAIL (unpaid) unless a test has set PaySdk.paid.
package com.jallatro.pay;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jallatro.pay.gateway.PayGateway;

public class PaySdk {
    private static final String TAG = "PaySdk";

    public static final String PAY_TYPE_SMS = "sms";
    public static final String PAY_TYPE_ONLINE = "online";
    public static final String PAY_TYPE_THIRD_PARTY = "third_party";

    /**
     * The one paid/unpaid switch of all billing stand-ins. Unpaid by default; only tests set it
     * to true (and back).
     */
    public static boolean paid = false;

    private static PaySdk instance;
    // The listener and provider handed to getInstance, shared by all billing stand-ins.
    private static PayResultListener listener;
    private static OrderInfoProvider provider;

    private final String appId;

    private PaySdk(String appId) {
        this.appId = appId;
    }

    /** Builds the one PaySdk on the first call; every call (re)binds the listener and provider. */
    public static synchronized PaySdk getInstance(Context context, PayResultListener resultListener,
            OrderInfoProvider orderProvider, String appId) {
        if (instance == null) {
            instance = new PaySdk(appId);
        }
        listener = resultListener;
        provider = orderProvider;
        return instance;
    }

    /** Only logs the call. */
    public void init() {
        Log.d(TAG, "init appId=" + appId);
    }

    /** Registers nothing; only logs the call. */
    public void registerReceivers() {
        Log.d(TAG, "registerReceivers");
    }

    /** The SDK reports itself ready, the state of a ready SIM. */
    public int getState() {
        return TelephonyManager.SIM_STATE_READY;
    }

    /** China Telecom "ctpay" payment of the order the provider fills (its item key is the pay code). */
    public void startPay(String payAppId) {
        charge(null, "ctpay", PAY_TYPE_SMS, 3);
    }

    /**
     * Shared by all billing stand-ins: asks the provider for the order, records the payment's key
     * and method in PayGateway.itemKey/payMethod, and answers the listener (FAIL unless paid).
     *
     * @param key the item key paid for, or null to take the filled order's pay code
     */
    public static void charge(String key, String method, String payType, int channel) {
        OrderInfoProvider orderProvider;
        PayResultListener resultListener;
        synchronized (PaySdk.class) {
            orderProvider = provider;
            resultListener = listener;
        }
        if (orderProvider == null || resultListener == null) {
            throw new IllegalStateException("PaySdk.getInstance has not been called");
        }
        Order order = new Order();
        orderProvider.fillOrderInfo(order, payType, channel);
        PayGateway.itemKey = key != null ? key : order.payCode;
        PayGateway.payMethod = method;
        int result = paid ? PayResult.SUCCESS : PayResult.FAIL;
        Log.i(TAG, "pay " + PayGateway.itemKey + " via " + method + " (" + payType + ", channel "
                + channel + "): " + order.name + ", " + order.price + " -> "
                + (result == PayResult.SUCCESS ? "paid" : "unpaid"));
        resultListener.onPayResult(result);
    }
}
