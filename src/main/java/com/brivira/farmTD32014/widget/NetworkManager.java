package com.brivira.farmTD32014.widget;

import android.os.Handler;

import com.nortetra.GameClient;
import com.brivira.farmTD32014.game.TNTnew;
import com.jallatro.util.ChannelUtil;

/**
 * 网络管理器（单例）
 * 负责游戏与服务器通信：登录、排行榜、提交分数、提交信息，以及注册网络事件回调
 */
public final class NetworkManager {

    public static GameClient client;
    public static TNTnew game;
    public static Handler handler;
    private static NetworkManager instance = null;
    private static boolean rankingRequested = false;
    /**
     * The system property that points the client at a game server, such as the loopback stand-in;
     * unset, the client uses the game's server.
     */
    public static final String SERVER_URL = "farmtd.server.url";

    /**
     * 获取单例实例
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
            client = GameClient.getInstance().run();
        }
        // Read at each call, so a run or test can point the client at another server.
        client.setURL(System.getProperty(SERVER_URL, "http://203.0.113.10:85/client/index.jsp"));
        return instance;
    }

    /**
     * 显示排行榜
     *
     * @param type 排行榜类型
     */
    public final void showRanking(int type) {
        rankingRequested = true;

        // 如果未登录，先登录
        if (client.getUser() == null && game != null && ChannelUtil.isNetworkAvailable(game)) {
            String deviceId = TNTnew.getDeviceId2(game);
            String macAddress = TNTnew.getMacAddress();
            // run(), not start(): loginMac only queues the login on the client's worker, and it
            // must be queued before the ranking below, or the ranking goes out before the login.
            new LoginThread(this, deviceId, macAddress).run();
        }

        // 显示排行榜
        client.showRanking(200, type);
    }

    /**
     * 提交分数
     *
     * @param point   分数
     * @param chapter 章节（排行榜的 sceneId）
     * @param level   关卡
     */
    public final void submitFarmPoint(int point, int chapter, int level) {
        // 如果未登录，先登录
        if (client.getUser() == null && game != null && ChannelUtil.isNetworkAvailable(game)) {
            String deviceId = TNTnew.getDeviceId2(game);
            String macAddress = TNTnew.getMacAddress();
            new LoginThread(this, deviceId, macAddress).start();
        }

        // 已登录时提交分数
        if (client.getUser() != null) {
            client.submitFarmPoint(200, point, chapter, level);
        }
    }

    /**
     * 提交用户信息
     *
     * @param info 用户信息
     */
    public final void submitInfo(String info) {
        // 如果未登录，先登录
        if (client.getUser() == null && game != null && ChannelUtil.isNetworkAvailable(game)) {
            String deviceId = TNTnew.getDeviceId2(game);
            String macAddress = TNTnew.getMacAddress();
            new LoginThread(this, deviceId, macAddress).start();
        }

        // 完成信息提交
        new CompleteInfoThread(this, info).start();
    }

    /**
     * 登录
     *
     * @param deviceId   设备 ID
     * @param macAddress Mac 地址
     */
    public final void login(String deviceId, String macAddress) {
        new LoginThread(this, deviceId, macAddress).start();
    }

    /**
     * 登出
     */
    public final void logout() {
        if (client.getUser() != null && ChannelUtil.isNetworkAvailable(game)) {
            System.out.println("退出---");
            new LogoutThread(this).start();
        }
    }

    /**
     * 注册回调
     */
    public final void registerCallbacks() {
        client.doLoginMac(new LoginMacCallback(this));
        client.doSubmitFJPoint(new SubmitPointCallback(this));
        client.doShowRanking(new RankingCallback(this));
        client.doCompleteInfo(new CompleteInfoCallback(this));
        client.doCheckActivitySwitch(new ActivitySwitchCallback(this));
        client.doNetWorkError(new NetworkErrorCallback(this));
        client.doDropped(new DroppedCallback(this));
    }
}
