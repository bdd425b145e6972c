package com.jallatro.xitong.fragments;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages of the system screen's tabs, in the tab bar's order: the items page
 * (ItemShopFragment), the strengthen tab (no page) and the medal recharge page. TNTnew fills it
 * each time the system screen opens.
 */
public class TestApplication extends Application {
	public static List fragments = new ArrayList();
}
