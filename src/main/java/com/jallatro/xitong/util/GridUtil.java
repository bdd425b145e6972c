package com.jallatro.xitong.util;

import com.brivira.farmTD32014.game.R;

/**
 * The shop's item table and the strengthen tables. The strengthen tables have a row per turret
 * type and strengthen slot (type * 7 + slot - 1, 28 rows) and a column per strengthen count.
 */
public final class GridUtil {

	private GridUtil() {
	}

	/**
	 * The shop's items, at the indices ItemShopFragment.onClick reads: libao 0, pumpkin 1,
	 * leidian 2, pepper 3, recover 4, and the shovel 5. An item's id is the drawable its count
	 * sits on in the detail panel (Property.getTimesIconId), one of the name images the shop
	 * caches; prices are in yuan, the shovel's in medals.
	 */
	public static int[] propertyIds = new int[] { R.drawable.name_libao, R.drawable.name_pumpkin,
			R.drawable.name_jiaxue, R.drawable.name_pepper, R.drawable.name_huifu, R.drawable.name_shovel };
	public static String[] propertyNames = new String[] { "特惠礼包", "南瓜守卫", "闪电风暴", "辣椒炸弹", "生命回复",
			"金铲子" };
	public static String[] propertyContents = new String[] {
			"20勋章+2个生命回复+1个闪电风暴+1个辣椒炸弹+1个南瓜卫士。",
			"南瓜守卫滚过道路，碾碎路上的敌人。",
			"闪电风暴打击空中的敌人，空中管制。",
			"拖动辣椒炸弹到敌人中间释放，炸伤一片敌人。",
			"立即回复5点生命。",
			"金铲子一次购买，永久使用。" };
	public static String[] propertyPrices = new String[] { "5", "2", "2", "2", "2", "60" };
	public static int[] propertyIcons = new int[] { R.drawable.bg_btn_libao, R.drawable.tujiandaoju3,
			R.drawable.tujiandaoju5, R.drawable.tujiandaoju1, R.drawable.tujiandaoju2, R.drawable.tujiandaoju4 };

	public static double[][] rangeBonus = table();
	public static double[][] damageBonus = table();
	public static double[][] speedBonus = table();

	private static double[][] table() {
		double[][] table = new double[28][5];
		for (int row = 0; row < table.length; row++) {
			for (int count = 0; count < table[row].length; count++) {
				table[row][count] = 0.5D * (count + 1);
			}
		}
		return table;
	}
}
