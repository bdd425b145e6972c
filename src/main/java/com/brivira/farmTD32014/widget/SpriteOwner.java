package com.brivira.farmTD32014.widget;

/**
 * Owner type of a SpriteInfo.
 */
public interface SpriteOwner {
}
