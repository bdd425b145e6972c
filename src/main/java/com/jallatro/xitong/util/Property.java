/*
 * Holds one shop item's fields, set once at construction, and builds the shop's item list from
 * parallel arrays such as GridUtil's tables. getTimesIconId returns the id as text.
 */
package com.jallatro.xitong.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the shop.
 */
public class Property {
	private final int id;
	private final String name;
	private final String content;
	private final String price;
	private final int iconId;

	public Property(int id, String name, String content, String price, int iconId) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.price = price;
		this.iconId = iconId;
	}

	/**
	 * Reads all five arrays at the same index, so each must be at least as long as ids, or an
	 * ArrayIndexOutOfBoundsException is thrown. An empty ids gives an empty list.
	 */
	public static List createList(int[] ids, String[] names, String[] contents, String[] prices, int[] icons) {
		List list = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			list.add(new Property(ids[i], names[i], contents[i], prices[i], icons[i]));
		}
		return list;
	}

	public int getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getTimesIconId() {
		return String.valueOf(id);
	}
}
