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
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1; // China Mobile
            case "46001":
            case "46006":
            case "46009":
                return 2; // China Unicom
            case "46003":
            case "46005":
            case "46011":
                return 3; // China Telecom
            default:
                return 0;
        }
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
