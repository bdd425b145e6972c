/*
 * Bridges game purchases to several payment back ends and reports outcomes to the game.
 * getInstance builds the single instance once, settles appId (a non-empty id saved in preferences
 * overrides the resource id) and initialises PaySdk with this object as its callbacks. pay stores
 * the item key in itemKey and routes by SIM state, carrier code, configured mode and channel
 * string. fillOrderInfo describes that same itemKey, and onPayResult posts a toast and passes the
 * key and a result code to host.handlePayResult, so itemKey must be set before either runs.
 */
package com.brivira.farmTD32014.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brivira.farmTD32014.widget.GameScreen;
import com.jallatro.pay.EgamePayHelper;
import com.jallatro.pay.Order;
import com.jallatro.pay.OrderInfoProvider;
import com.jallatro.pay.PayResult;
import com.jallatro.pay.PayResultListener;
import com.jallatro.pay.PaySdk;
import com.jallatro.pay.gateway.PayGateway;
import com.jallatro.service.Analytics;
import com.jallatro.service.PayConfig;
import com.jallatro.sms.SmsPayManager;
import com.jallatro.store.StoreLauncher;
import com.jallatro.unicom.UnicomPayment;
import com.jallatro.util.ChannelUtil;
import com.jallatro.wogame.WoGamePay;

/** 游戏中的支付中转类。用于转接支付SDK与游戏核心。 */
public final class PayManager implements PayResultListener, 
											OrderInfoProvider { // 实现接口
	Activity activity;
	public static TNTnew host;
	PaySdk payManager;
	
	public GameScreen gameCallback;
	/**
	 * Copied from the SDK once, when the singleton is built.
	 */
	public int payState=0;//支付状态
	String successTitle="支付";
	String successMsg="购买成功！";
	String failMsg="购买失败！";
	String cancelMsg="购买取消！";
	public int price;//计费信息
	public String itemName;//计费信息
	public String operator;//计费信息
	/**
	 * Shared throttle: pay refuses SIM-ready requests within 3000 ms of the last accepted one.
	 */
	public static long lastPayTime=0;//上次支付的时间
	String payUrl = "http://203.0.113.10:80/androidpay/payjh.jsp";
	/**
	 * Key of the item being bought; pay sets it, fillOrderInfo reads it and may rewrite it, and
	 * onPayResult reports it.
	 */
	public String itemKey = "";//当前购买项的标志
	public static String appId = "";
	/**
	 * Channel defaults that loadChannel may replace from preferences; pay compares against these
	 * exact strings.
	 */
	public static String unicomChannel = "unicomwosdk";
	public static String telecomChannel = "i189sdk";
	public static String lastOrder = "";
	/**
	 * Built with no looper argument, so it posts to the thread that first constructs the manager;
	 * result toasts go through it.
	 */
	Handler mainHandler = new Handler();
	static String buyUrl = "http://203.0.113.10:80/androidpay/buyjh.jsp";
	public static SharedPreferences prefs;
	public static String savedPayId;
	private PayManager() {
	}

	public static PayManager instance;
	Analytics orderClient;
	
	/**
	 * Only the first call builds and wires the instance; later calls ignore both arguments and
	 * return the same object.
	 */
	public static PayManager getInstance(Activity activity,TNTnew ga) {
		if(instance==null) {
			instance=new PayManager();
			instance.activity=activity;
			host=ga;
			prefs=activity.getSharedPreferences("datenew",Activity.MODE_PRIVATE);
			// If the resource lookup fails, the error is printed and appId keeps its prior value.
			try{appId="" + ga.getResources().getString(R.string.appID);}catch(Exception e){
				e.printStackTrace();
			}
			if(prefs!=null){
				savedPayId = prefs.getString("payxo", "");
			}
			// A stored non-empty id wins over the resource id; otherwise the resource id is stored
			// so later launches read the same value.
			if (!savedPayId.equals("")){
				appId = savedPayId;
			}
			else{
				SharedPreferences.Editor editor = prefs.edit();
				if(prefs!=null){
                	editor.putString("payxo", appId);
                	editor.commit();
                }
			}
			String deviceId = TNTnew.getDeviceId2(ga);
			String test = "";
			test += "api" + appId + ",i." + deviceId;
			Log.v("", test);
			// This manager is handed to the SDK as both interfaces it implements, so order-info
			// and result callbacks land here.
			instance.payManager=PaySdk.getInstance(ga, instance,instance,appId);//获取一个支付单例
			instance.payManager.init();//初始化支付计费类
			instance.payManager.registerReceivers();//初始支付类动态注册receiver
			instance.payState=instance.payManager.getState();
			// 联通卡时初始化联通支付
			if(ChannelUtil.getCarrier(activity)==2){
				new UnicomPayment(ga);
			}

			instance.orderClient = new Analytics(host, TNTnew.gameId, TNTnew.appId);
		}
		return instance;
	}
	
	
	/**
	 * Writes the current channel strings under the keys loadChannel reads.
	 */
	public static void saveChannels(){
		SharedPreferences.Editor editor = prefs.edit();
		if(prefs!=null){			
			editor.putString("ctpay", telecomChannel);
        	editor.putString("unipay", unicomChannel);
        	editor.commit();
        }
	}

	/**
	 * Type 2 reads "unipay" and type 3 reads "ctpay"; a stored non-empty value replaces the static
	 * field and is returned, else the current field is; other types, null prefs or errors return
	 * "". For example, "ctpay" stored as "ctestore" makes loadChannel(3) set telecomChannel, so
	 * pay then routes to StoreLauncher.
	 */
	public static String loadChannel(int type){
		String channel = "";
		try{
			if(prefs!=null){
				if(type == 2){
					if(!prefs.getString("unipay","").equals("") && prefs.getString("unipay","") != null){
						channel = prefs.getString("unipay","");
						unicomChannel = channel;
					}else{
						channel = unicomChannel;
					}
				}else if(type == 3){
					if(!prefs.getString("ctpay","").equals("") && prefs.getString("ctpay","") != null){
						channel = prefs.getString("ctpay","");
						telecomChannel = channel;
					}else{
						channel = telecomChannel;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return channel;
	}
	/**
	 * 自定义订单信息结构内容：基本信息包括【标题、名称、价格、出错信息、取消信息、确定信息、计费码...】
	 */
	@Override
	public void fillOrderInfo(Order mOrder, String PayType, int PayChannel) {
		if(PayType.equals(PaySdk.PAY_TYPE_SMS) ) {//短信计费
			if(PayChannel==1 || PayChannel==2 || PayChannel==3){
				mOrder.title=successTitle;
				successMsg="购买成功";
				mOrder.successText=successMsg;
				mOrder.failText=failMsg;
				mOrder.cancelText=cancelMsg;
				// The first three checks are separate ifs and the fourth starts an else-if chain,
				// so each key still matches at most one block; an unknown key leaves name and
				// price as the order already had them.
				if (itemKey.equals("rmb2") || itemKey.equals("rmb2daoju")){
					mOrder.name="20勋章";
					mOrder.confirmText="尊敬的用户,点击“确定”即同意立即发送短信购买20勋章,资费2元/次(不含通信费),是否立即购买?";
					mOrder.price=2;
				}
				if (itemKey.equals("rmb5")){
					mOrder.name="55勋章";
					mOrder.confirmText="尊敬的用户,点击“确定”即同意立即发送短信购买55勋章,资费5元/次(不含通信费),是否立即购买?";
					mOrder.price=5;
				}
				if (itemKey.equals("rmb10")){
					mOrder.name="115勋章";
					mOrder.confirmText="尊敬的用户,点击“确定”即同意立即发送短信购买115勋章,资费10元/次(不含通信费),是否立即购买?";
					mOrder.price=10;
				}
				if (itemKey.equals("rmb20")){
					mOrder.name="240勋章";
					mOrder.confirmText="尊敬的用户,点击“确定”即同意立即发送短信购买240勋章,资费20元/次(不含通信费),是否立即购买?";
					mOrder.price=20;
				}
				else if (itemKey.equals("game_jh")){
					mOrder.name="关卡解锁";
					mOrder.confirmText="尊敬的用户,感谢您支持正版,游戏该关卡尚未解锁，一次解锁可开通所有关卡，资费:5元/次，通过手机直接支付，是否解锁?感谢支持正版!有您的支持我们将开发更优秀的游戏!";
					mOrder.price=5;
				}else if (itemKey.equals("pay_tf")){
					mOrder.name="特惠礼包";
					mOrder.confirmText="尊敬的用户,点击“确定”即同意立即发送短信购买【特惠礼包】道具，购买该道具成功后即可获得20勋章+2个生命回复+1个闪电风暴+1个辣椒炸弹+1个南瓜卫士,资费5元/次(不含通信费),是否立即购买?";
					mOrder.price=5;
				}else if (itemKey.equals("rmb0.1")){
					mOrder.name="0.1元";
					mOrder.confirmText="福星高照,只需0.1元即可立即复活并回复5点生命！每天仅1次机会哦！点击“确定”即同意立即发送短信购买首次复活,资费0.1元/次(不含通信费),是否立即购买?";
					mOrder.price=1;
				}				
				
				mOrder.successText=successMsg;
				
				mOrder.displayName=mOrder.name;
				itemName=mOrder.name;
				price=mOrder.price;

				// The operator label follows the channel code: 1, 2 and 3 each map to one carrier
				// name.
				if(PayChannel==1){
					operator="移动";
				}else if(PayChannel==2){
					operator="联通";
				}else if(PayChannel==3) {
					operator="电信";
				}
				mOrder.payCode=itemKey;
			}
		}
		else if (PayType.equals(PaySdk.PAY_TYPE_ONLINE) || PayType.equals(PaySdk.PAY_TYPE_THIRD_PARTY)) {
			//其他支付方式的订单信息
			mOrder.title=successTitle;
			successMsg="购买成功";
			mOrder.successText=successMsg;
			mOrder.failText=failMsg;
			mOrder.cancelText=cancelMsg;
			// Every cash key collapses to cash6, including itemKey itself, so pay("cash20") is
			// ordered and later reported as cash6.
			if (itemKey.equals("cash")||itemKey.equals("cash2") ||itemKey.equals("cash4") ||itemKey.equals("cash6") ||itemKey.equals("cash8") || itemKey.equals("cash10") || itemKey.equals("cash16") || itemKey.equals("cash20") || itemKey.equals("cash30")){
				itemKey="cash6";
				mOrder.payCode="cash6";
				mOrder.name="150万金币";
				mOrder.confirmText="使您畅所购买各种道具.点击购买即可获得150万金币，是否购买？";
				mOrder.price=6;
			}
			else if (itemKey.equals("game_jh")){
				mOrder.name="游戏激活";
				mOrder.confirmText="激活:此关卡暂未开启，请进行正版激活，一次激活可开通所有关卡，现在激活还可额外赠送50000金币，是否激活?感谢支持正版!有您的支持我们将开发更优秀的游戏!";
				successMsg="恭喜您!您正版激活已成功，您可畅玩所有关卡了，另赠送50000金币已到帐，感觉您的支持!祝您玩的开心!";
				mOrder.successText=successMsg;
				mOrder.price=6;
			}
			else if (itemKey.equals("game_jh_legin")){
				mOrder.name="全部关卡解锁";
				mOrder.confirmText="此关卡暂未开启，请在上一关卡取得第一名成绩后方可免费开启。也可选择直接进行全部关卡激活，仅需6元，感谢支持正版！";
				successMsg="恭喜您!您已成功解锁全部关卡，您可畅玩所有关卡了，另赠送50000金币已到帐，感觉您的支持!祝您玩的开心!";
				mOrder.successText=successMsg;
				mOrder.price=6;
			
			}
			// This branch updates itemName but leaves the price and operator fields as they were.
			mOrder.displayName=mOrder.name;
			itemName=mOrder.name;
		}
	}

	@Override
	public void onPayResult(int payresult) {
		if(payresult == PayResult.SUCCESS) {
			mainHandler.post(new PaySuccessToast(this));
			// When PayGateway.payMethod holds the string tested here, the gateway's own itemKey is
			// reported instead of this manager's; the null check comes first, so equals never runs
			// on null.
			if (PayGateway.payMethod != null && PayGateway.payMethod.equals("alipay"))
				host.handlePayResult(PayGateway.itemKey, 2);
			else
				host.handlePayResult(itemKey, 2);
		}
		else if(payresult == PayResult.FAIL) {
			mainHandler.post(new PayFailToast(this));
			if (PayGateway.payMethod != null && PayGateway.payMethod.equals("alipay"))
				host.handlePayResult(PayGateway.itemKey, -2);
			else
				host.handlePayResult(itemKey, -2);
		}
		else if(payresult == PayResult.CANCEL) {
			mainHandler.post(new PayCancelToast(this));
			if (PayGateway.payMethod != null && PayGateway.payMethod.equals("alipay"))
				host.handlePayResult(PayGateway.itemKey, -1);
			else
				host.handlePayResult(itemKey, -1);
		}
	}

	public final void pay(String key) {
		Log.v("", "" + PayManager.appId);
		TelephonyManager mTelephonyMgr = (TelephonyManager)host.getSystemService(Context.TELEPHONY_SERVICE); 					    
		boolean isReady = mTelephonyMgr.getSimState()==TelephonyManager.SIM_STATE_READY ? true : false;
		// Without a ready SIM the gateway is used directly, skipping the throttle and leaving
		// lastPayTime unchanged.
		if (isReady == false){
       		this.itemKey = key;
       		PayGateway.defaultPayer.pay(key, PayManager.appId);
       	}
       	else{
       		// Example: last accepted at 10000 ms and a call at 12500 ms gives 2500 < 3000, so only
       		// the wait toast shows.
       		if (System.currentTimeMillis()-lastPayTime>=3000){
       			// Stamped before dispatch, so the next 3 seconds are blocked whichever route runs.
       			lastPayTime = System.currentTimeMillis();
       			this.itemKey = key;
       			// Carrier code 1 uses SmsPayManager only when mobilePayMode is "sms"; anything
       			// else goes to the gateway.
       			if (ChannelUtil.getCarrier(host)==1){
       				if (PayConfig.mobilePayMode.equals("sms")){
       					SmsPayManager.instance.purchase(key, PayManager.appId);
       				}
       				else{
       					PayGateway.defaultPayer.pay(key, PayManager.appId);
       				}
       			}
       			else if (ChannelUtil.getCarrier(host)==2){

       				if (PayConfig.unicomPayMode.equals("sms")){
       					// For code 2 the channel string picks the handler; an unmatched string
       					// falls back to the gateway.
       					if(unicomChannel.equals("woGamesdk")){
       						WoGamePay.instance.pay(key);
       					}
       					else if (unicomChannel.equals("unicomwosdk")){
       						UnicomPayment.instance.pay(key, PayManager.appId);
       					}
       					else{
       						PayGateway.defaultPayer.pay(key, PayManager.appId);
       					}

       				}
       				else{
       					PayGateway.defaultPayer.pay(key, PayManager.appId);
       				}
       			}
       			else if (ChannelUtil.getCarrier(host)==3){
       				if (PayConfig.telecomPayMode.equals("sms")){
       					// This route hands only appId to the SDK; the item comes from itemKey,
       					// which fillOrderInfo reads.
       					if(telecomChannel.equals("ctpay")){
       						this.itemKey = key;
       						this.payManager.startPay(PayManager.appId);
       					}
       					else if (telecomChannel.equals("i189sdk")){
	       					EgamePayHelper.instance.startPay(key);
       					}
       					else if(telecomChannel.equals("ctestore")){
       						StoreLauncher.instance.purchase(key);
       					}
       					else{
       						PayGateway.defaultPayer.pay(key, PayManager.appId);
       					}
       				}
       			}
       			else{
       				PayGateway.defaultPayer.pay(key, PayManager.appId);
       			}
       		}else
       			Toast.makeText(host, "您好，您的支付过于频繁，请3秒后再试。", Toast.LENGTH_LONG).show();
       	}
	}
}
