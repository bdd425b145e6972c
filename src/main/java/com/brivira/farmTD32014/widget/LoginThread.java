/*
 * Calls loginMac on the static NetworkManager.client with the stored user id, MAC address and the
 * fixed value 200, so that client must be set before run.
 */
package com.brivira.farmTD32014.widget;

/**
 * 登录线程
 */
final class LoginThread extends Thread {

    final NetworkManager manager;
    final String userId;
    final String macAddress;

    LoginThread(NetworkManager networkManager, String userId, String macAddress) {
        super();
        this.manager = networkManager;
        this.userId = userId;
        this.macAddress = macAddress;
    }

    @Override
    public final void run() {
        NetworkManager.client.loginMac(userId, 200, macAddress);
    }
}
