package com.brivira.farmTD32014.widget;

/**
 * Listener slot of JallatroScrollViewCustom.
 */
public interface ScrollListener {
}
