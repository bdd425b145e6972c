/*
 * Thread that, when started, calls NetworkManager's login with TNTnew's device id for the activity
 * and getMacAddress, away from the caller's thread.
 */
package com.brivira.farmTD32014.game;

import com.brivira.farmTD32014.widget.NetworkManager;

final class LogSendThread extends Thread{
    @Override
    public void run() {
    	NetworkManager.getInstance().login(TNTnew.getDeviceId2(activity), TNTnew.getMacAddress());
    }
    final LogActivity activity;
    LogSendThread(LogActivity activity1) {
        super();
        activity = activity1;
    }
}
