package com.brivira.farmTD32014.widget;

/**
 * Type of PayManager's screen field.
 */
public interface GameScreen {
}
