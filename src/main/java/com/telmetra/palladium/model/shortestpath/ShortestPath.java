package com.telmetra.palladium.model.shortestpath;

import java.util.ArrayList;
import java.util.List;

/** A route through the mall: its points in the order they are walked. */
public class ShortestPath {
	public final List<Point> points = new ArrayList<Point>();

	/** A point on the plan of floor z. */
	public static class Point {
		public int x;
		public int y;
		public int z;
	}
}
