/*
 * Plans a route down the screen through a list of waypoints, steering around rectangular Blocker
 * obstacles. setWaypoints must run first: it keeps only the waypoints outside every blocker and
 * sets current to the first one kept. getPath then calls findPath once for each waypoint below
 * current. findPath walks straight from current toward that goal and, when blocked, detours to a
 * corner of the blocker whose hit lies highest up, moving current as it goes. A segment ends when
 * current's y reaches the goal's y, and any dead end empties the result and sets reachable to
 * false.
 */
package com.jallatro.path;

import com.brivira.farmTD32014.game.GameConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 这是一个小径算法工具类、询问你的不同点之间的一连串的路径点的对象，进行了简化
 * 
 */
public final class PathFinder {

	/**
	 * Every findPath call clears and reuses this same list, so getPath must copy it before the
	 * next call.
	 */
	private List path = new ArrayList();// 寻路结果

	private List xs, ys;// x、y坐标

	public int radius;

	/**
	 * Holds a copy of the constructor's list, but the Blocker objects in it are shared with the
	 * caller.
	 */
	private List towers = new ArrayList();// 碰撞区
	
	/**
	 * findPath moves this to each corner it chooses and getPath resets it to a waypoint, so it
	 * carries over between segments.
	 */
	public Point current;// 当前坐标

	public Point goal;// 目标坐标

	/**
	 * checkBlocked fills this in tower order, one entry per tower, with farPoint marking a tower
	 * that the line misses.
	 */
	private List candidates;// 可能的点集合

	private List line;// 线条结构

	private Point endPoint;// 终点

	private PathGrid grid;// 方格

	private Random random;// 随机数

	private boolean blocked = false;

	public boolean found = true;

	/**
	 * Starts true and is only ever set to false, in findPath; getPath returns an empty list after
	 * any segment that leaves it false.
	 */
	private boolean reachable = true;// 能否抵达

	private Point best;// 最好的点的坐标

	/**
	 * Sentinel candidate: any real hit with y below 10000 wins the smallest-y search over it.
	 */
	private Point farPoint = new Point(10000, 10000);// 远点

	public PathFinder(Point current, Point endPoint, List towers, int radius) {
		this.current = current;
		this.endPoint = endPoint;
		this.towers.clear();
		this.towers.addAll(towers);
		this.radius = radius;

		random = new Random();

		if (candidates == null) {// 初始化候选点集合
			candidates = new ArrayList();
		}
		if (grid == null) {// 创建方格

			grid = new PathGrid(current, endPoint, towers, radius);
		}
	}

	/**
	 * Returns a list of points that form a straight line between two given
	 * points
	 * 使用原始坐标数据构造一个List数据结构
	 */
	private static List buildLine(Point p1, Point p2) {
		// Steps 2 units along the longer axis from p1 and rounds the other axis; p2 itself is
		// never added. For example, p1=(0,0) and p2=(10,4) give x=0,2,4,6,8, which yields
		// (0,0),(2,1),(4,2),(6,2),(8,3). Equal or null points give an empty list.
		List myList = new ArrayList();

		if (p2 != null && p1 != null) {
			float ys = Math.abs(p1.y - p2.y);
			// A 45-degree line, where ys equals xs, takes the y-stepping branch below.
			float xs = Math.abs(p1.x - p2.x);

			// 斜率k<1 每次递增减2
			if (ys < xs) {
				// p1>>>>>>p2
				if (p1.x < p2.x) {
					if (p1.y > p2.y) {
						for (int x = 0; x < xs; x += 2) {
							int y = Math.round(x * (ys / xs));
							myList.add(new Point(p1.x + x, p1.y - y));
						}
					} else {
						for (int x = 0; x < xs; x += 2) {
							int y = Math.round(x * (ys / xs));
							myList.add(new Point(p1.x + x, p1.y + y));
						}
					}
				} else {
					// p1<<<<<<p2
					if (p1.y > p2.y) {
						for (int x = 0; x < xs; x += 2) {
							int y = Math.round(x * (ys / xs));
							myList.add(new Point(p1.x - x, p1.y - y));
						}
					} else {
						for (int x = 0; x < xs; x += 2) {
							int y = Math.round(x * (ys / xs));
							myList.add(new Point(p1.x - x, p1.y + y));
						}
					}
				}
			}
			// 斜率k>=1
			else {
				if (p1.y < p2.y) {
					if (p1.x > p2.x) {
						for (int y = 0; y < ys; y += 2) {
							int x = Math.round(y * (xs / ys));
							myList.add(new Point(p1.x - x, p1.y + y));
						}
					} else {
						for (int y = 0; y < ys; y += 2) {
							int x = Math.round(y * (xs / ys));
							myList.add(new Point(p1.x + x, p1.y + y));
						}
					}
				} else {
					if (p1.x > p2.x) {
						for (int y = 0; y < ys; y += 2) {
							int x = Math.round(y * (xs / ys));
							myList.add(new Point(p1.x - x, p1.y - y));
						}
					} else {
						for (int y = 0; y < ys; y += 2) {
							int x = Math.round(y * (xs / ys));
							myList.add(new Point(p1.x + x, p1.y - y));
						}
					}
				}
			}
		}
		return myList;
	}

	// 判断点是否在任一碰撞区内部
	private static boolean isInsideAny(Point point, List blockers) {
		// Uses the same strict test as checkBlocked, so a point lying on an edge or corner counts
		// as outside.
		for (Iterator iterator = blockers.iterator(); iterator.hasNext();) {
			Blocker blocker = (Blocker) iterator.next();
			if (point.x < blocker.getTopRight().x
					&& point.x > blocker.getTopLeft().x
					&& point.y > blocker.getTopLeft().y
					&& point.y < blocker.getBottomRight().y) {
				return true;
			}
		}
		return false;
	}

	// 检查线上的点是否进入碰撞区；recordCandidate为true时记录碰撞前的点作为候选点
	private boolean checkBlocked(List line, Blocker blocker, boolean recordCandidate) {
		// With recordCandidate, each call adds exactly one candidate, so candidates match towers by index.
		for (int i = 0; i < line.size(); i++) {
			Point point = (Point) line.get(i);
			// Strict bounds mean points on a blocker's edges are outside, so a line running along
			// an edge is not blocked by that blocker.
			if (point.x < blocker.getTopRight().x
					&& point.x > blocker.getTopLeft().x
					&& point.y > blocker.getTopLeft().y
					&& point.y < blocker.getBottomRight().y) {
				if (recordCandidate) {
					int index = i;
					// A hit at index 0 has no earlier point, so the inside point itself becomes
					// the candidate; findPath then matches no side, and the path fails.
					if (index == 0) {
						index = 1;
					}
					best = (Point) line.get(index - 1);
					candidates.add(best);
				}
				return true;
			}
		}
		if (recordCandidate) {
			candidates.add(farPoint);
		}
		return false;
	}
	
	
	/**
	 * Builds one segment from current toward goal, appending current and then each corner taken to
	 * the shared path list.
	 */
	private List findPath() {
		path.clear();
		path.add(current);
		boolean searching = true;
		while (searching) {
			candidates.clear();// 每次搜索开始前需要重置
			searching = false;

			// 已经到达了目标区。
			if (current.y >= goal.y) {
				return path;
			}
			// 创建一条从当前点到目标点的线，检查它是否与碰撞区相交。
			line = buildLine(current, goal);
			// Drops current itself, which is already in path.
			line.remove(0);

			boolean blocked = false;

			int count = towers.size();
			// 检查碰撞区
			for (int i = 0; i < count; i++) {
				// No break here, so every tower adds its candidate and the indexes stay aligned
				// with towers.
				if (checkBlocked(line, ((Blocker) towers.get(i)), true)) {
					blocked = true;
				}
			}

			// 如果没有碰撞 直接将路径添加到集合
			if (!blocked) {
				// buildLine excludes its end, so this point stops just short of goal; a goal less
				// than one step away leaves no point, and goal itself is added.
				path.add(line.isEmpty() ? goal : line.get(line.size() - 1));
				searching = false;
				continue;
			}

			Blocker closestBlocker = null;
			// 找出最先碰撞的候选点及其对应的碰撞区
			Point p = farPoint;
			// Picks the candidate with the smallest y, the hit nearest the top; the strict
			// comparison keeps the earliest tower on ties.
			for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
				Point point = (Point) iterator.next();
				if (p.y > point.y) {
					p = point;
				}
			}
			best = p;

			// Point does not override equals, so indexOf finds the first slot holding this same
			// object, which maps back to its tower by index.
			closestBlocker = (Blocker) this.towers.get(candidates.indexOf(best));
			path.add(best);
			// 没有对应的碰撞区
			if (closestBlocker == null) {
				path.clear();
				return path;
			}

			// 找出离碰撞区最近的一边

			Point p1 = null;
			Point p2 = null;

			boolean p1Blocked = false;
			boolean p2Blocked = false;

			boolean topSide = false;
			// best lies just outside the blocker, so its position picks the facing edge, checked
			// left, top, right, then bottom, and that edge's two corners become p1 and p2.
			if (best.x <= closestBlocker.left) {
				p1 = closestBlocker.getBottomLeft();
				p2 = closestBlocker.getTopLeft();
			} else if (best.y <= closestBlocker.top) {
				topSide = true;
				p1 = closestBlocker.getTopLeft();
				p2 = closestBlocker.getTopRight();
			} else if (best.x >= closestBlocker.right) {
				p1 = closestBlocker.getBottomRight();
				p2 = closestBlocker.getTopRight();
			} else if (best.y >= closestBlocker.bottom) {
				p1 = closestBlocker.getBottomRight();
				p2 = closestBlocker.getBottomLeft();
			}

			// When best sits exactly on a corner, the two neighbouring corners are used instead.
			if (best.x == closestBlocker.getBottomLeft().x
					&& best.y == closestBlocker.getBottomLeft().y) {
				p1 = closestBlocker.getTopLeft();
				p2 = closestBlocker.getBottomRight();
			}
			if (best.x == closestBlocker.getTopLeft().x
					&& best.y == closestBlocker.getTopLeft().y) {
				p1 = closestBlocker.getBottomLeft();
				p2 = closestBlocker.getTopRight();
			}
			if (best.x == closestBlocker.getTopRight().x
					&& best.y == closestBlocker.getTopRight().y) {
				p1 = closestBlocker.getTopLeft();
				p2 = closestBlocker.getBottomRight();
			}
			if (best.x == closestBlocker.getBottomRight().x
					&& best.y == closestBlocker.getBottomRight().y) {
				p1 = closestBlocker.getBottomLeft();
				p2 = closestBlocker.getTopRight();
			}

			Point next = null;
			if (p1 != null && p2 != null) {
				// 构造到两个角点的线
				List outline1 = buildLine(best, p1);
				List outline2 = buildLine(best, p2);

				// 检查两条线是否与碰撞区相交
				for (int i = 0; i < towers.size(); i++) {
					// Every other tower counts here: the corner lines run along the closest
					// blocker's own edges.
					if (towers.get(i) != closestBlocker) {
						if (checkBlocked(outline1, ((Blocker) towers.get(i)),
								false)) {
							p1Blocked = true;
						}
						if (checkBlocked(outline2, ((Blocker) towers.get(i)),
								false)) {
							p2Blocked = true;
						}
					}
				}

				if (p1Blocked && p2Blocked) {
					// 两边都被阻挡
					System.out.println("死路,,,直接推出");
					next = null;
				} else {
					// A larger y is further toward the goal, so an open p1 at or below p2 wins.
					if (!p1Blocked && p1.y >= p2.y) {
						next = p1;
					}
					else if (!p2Blocked) {
						next = p2;
					}
					else {
						// Only the first corner is open.
						next = p1;
					}
					// 两边都能走且位于碰撞区上边时，按横坐标选择
					if (!p1Blocked && !p2Blocked) {
						// On the top edge both corners share a y, so p1 would always win; the x
						// threshold decides instead. For example, with artScale 1, best.x 420 goes
						// to top-left and 380 goes to top-right.
						if (topSide) {
							if (best.x >= 400 * GameConfig.artScale) {
								next = p1;
							} else {
								next = p2;
							}
						}
					}
				}
			}

			if (next == null) {
				// 没有更多的路线，这条路走到尽头
				path.clear();
				this.reachable = false;
				return path;
			}

			path.add(next);

			// 检查直接到达终点的路线。
			Point controlPoint = null;
			if (next != null && closestBlocker != null) {
				// 构造线功能=====》点数据集合
				List linePoints = buildLine(next, endPoint);
				if (checkBlocked(linePoints, closestBlocker, false)) {
					if (next.x == closestBlocker.getTopLeft().x
							&& next.y == closestBlocker.getTopLeft().y) {
						controlPoint = closestBlocker.getBottomLeft();
					}
					if (next.x == closestBlocker.getTopRight().x
							&& next.y == closestBlocker.getTopRight().y) {
						controlPoint = closestBlocker.getBottomRight();
					}

					for (Iterator iterator = towers.iterator(); iterator
							.hasNext();) {
						Blocker blocker = (Blocker) iterator.next();
						// From a bottom corner, controlPoint is null, buildLine returns an empty
						// list, and nothing blocks it, so controlPoint stays null.
						if (checkBlocked(buildLine(next, controlPoint), blocker,
								false)) {
							controlPoint = null;
							this.reachable = false;
							break;
						}
					}
				}
			}

			if (reachable == false) {
				path.clear();
				return path;
			}

			if (controlPoint != null) {
				path.add(controlPoint);
				current = controlPoint;
				searching = true;
			} else {
				current = next;
				searching = true;
			}
		}
		return path;
	}

	/**
	 * 找到一条路线上的点集合点
	 */
	public final List getPath() {
		// Walks waypoints in pairs, and only waypoints lower than current start a segment, so
		// waypoints already passed are skipped.
		List _path = new ArrayList();
		for (int i = 1; i < xs.size(); i++) {
			if (current.y < ((Integer) ys.get(i)).intValue()) {
				// Snaps current back to the previous waypoint unless a detour has already carried
				// it past that waypoint's y.
				if (current.y<=((Integer) ys.get(i-1)).intValue()) {
					current = new Point((Integer) xs.get(i - 1),
							(Integer) ys.get(i - 1));
				}
				goal = new Point((Integer) xs.get(i), (Integer) ys.get(i));
				_path.addAll(findPath());
				if (!reachable) {
					_path.clear();
					return _path;
				}
			}
		}
		if(_path.size()>0){
			// The last point is replaced by the GameConfig target, so a non-empty route ends
			// exactly there.
			_path.set(_path.size() - 1,new Point((int)(GameConfig.targetX),
					(int)(GameConfig.targetY)));
		}

		return _path;
	}

	/**
	 * 设置结束点坐标
	 */
	public final void setEndPoint(int x, int y) {
		// Only findPath's look-ahead reads endPoint; the PathGrid built in the constructor keeps
		// the old one.
		this.endPoint = new Point(x, y);
	}

	/**
	 * Must run before getPath, which reads xs and ys. Both arrays need the same length, and at
	 * least one waypoint must lie outside every tower, or xs.get(0) below throws.
	 */
	public final void setWaypoints(int[] xpoints, int[] ypoints) {
		if (xs == null) {
			//init
			xs = new ArrayList();
			ys = new ArrayList();
		}
		xs.clear();
		ys.clear();

		Point p;

		/**
		 * 将不在碰撞区内的路点添加到集合中。
		 */
		for (int i = 0; i < xpoints.length; i++) {
			p = new Point(xpoints[i], ypoints[i]);
			//确保它不是在碰撞盒子
			if (!isInsideAny(p, this.towers)) {
				xs.add(Integer.valueOf(xpoints[i]));
				ys.add(Integer.valueOf(ypoints[i]));
			}
		}
		current = new Point((Integer) xs.get(0),
				(Integer) ys.get(0));
	}
}
