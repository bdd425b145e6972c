package com.jallatro.xitong.util;

/**
 * The shop's item table and the strengthen tables. The strengthen tables have a row per turret
 * type and strengthen slot (type * 7 + slot - 1, 28 rows) and a column per strengthen count.
 */
public final class GridUtil {

	private GridUtil() {
	}

	public static int[] propertyIds = new int[] { 0, 1, 2, 3, 4, 5 };
	public static String[] propertyNames = new String[] { "", "", "", "", "", "" };
	public static String[] propertyContents = new String[] { "", "", "", "", "", "" };
	public static String[] propertyPrices = new String[] { "0", "0", "0", "0", "0", "0" };
	public static int[] propertyIcons = new int[6];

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
