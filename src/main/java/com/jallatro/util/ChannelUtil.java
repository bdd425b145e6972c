package com.jallatro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The SIM's carrier and the network state, for payment routing and the server calls. */
public final class ChannelUtil {
    private ChannelUtil() {
    }

    /**
     * The SIM's carrier from its operator code (MCC+MNC): 1 China Mobile, 2 China Unicom,
     * 3 China Telecom, 0 no SIM or another operator. Needs no permission.
     */
    public static int getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                || operator.equals("46007") || operator.equals("46008")) {
            return 1; // China Mobile
        }
        if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return 2; // China Unicom
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3; // China Telecom
        }
        return 0;
    }

    /** Whether the splash screen logs the device in to the game server: only with a network. */
    public static boolean isLogEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether the active network is connected. Needs ACCESS_NETWORK_STATE. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
