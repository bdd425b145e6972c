/*
 * Mutable integer x/y pair, compared by identity, not by value.
 */
package com.jallatro.path;

/**
 * 点数据结构对象，x、y坐标
 */
public final class Point {
	
	public int x;
	public int y;
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
