// Stand-in for the outside service's pay settings (com.jallatro.service); not rebuilt.
// "sms" for every carrier sends PayManager.pay down each carrier's own SDK branch; any other
// value sends that carrier's payments to PayGateway.defaultPayer.
package com.jallatro.service;

public final class PayConfig {
    public static String mobilePayMode = "sms";
    public static String unicomPayMode = "sms";
    public static String telecomPayMode = "sms";

    private PayConfig() {
    }
}
