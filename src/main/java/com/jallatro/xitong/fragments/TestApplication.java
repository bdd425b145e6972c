package com.jallatro.xitong.fragments;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages of the system screen's tabs.
 */
public class TestApplication extends Application {
	public static List fragments = new ArrayList();
}
