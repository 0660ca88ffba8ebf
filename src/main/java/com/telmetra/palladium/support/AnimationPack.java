package com.telmetra.palladium.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.telmetra.palladium.R;
import com.telmetra.palladium.model.shortestpath.ShortestPath;
import com.telmetra.palladium.model.shortestpath.ShortestPath.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The route's part on one floor: drawn onto that floor's plan, with the moving icon's animation
 * along it and the sentence that explains the floor. The plan is shown fitted into the screen and
 * centred, and the icon moves over it from the screen's top left corner.
 */
public class AnimationPack {
	private static final float MILLIS_PER_SCREEN_PIXEL = 5;

	private final Context context;
	private final List<Point> points;
	private final int screenWidth;
	private final int screenHeight;
	private int imageWidth;
	private int imageHeight;
	private int iconWidth;
	private int iconHeight;
	private AnimationSet animationSet;
	private Animation.AnimationListener animationListener;

	public AnimationPack(Context context, ShortestPath shortestPath, int screenWidth, int screenHeight) {
		this.context = context;
		this.points = shortestPath.points;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/** The icon's animation along the part drawn last, or null when that part has no length. */
	public AnimationSet getAnimationSet() {
		return animationSet;
	}

	public boolean isAnimationCreated() {
		return animationSet != null;
	}

	public void setAnimationListener(Animation.AnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	/** {visibility, drawable} of the down arrow: shown when the route goes on below floor. */
	public int[] whatToDoWithDownButton(int floor) {
		for (Point point : points) {
			if (point.z < floor) {
				return new int[] { View.VISIBLE, R.drawable.downstairs };
			}
		}
		return new int[] { View.INVISIBLE, 0 };
	}

	/** {visibility, drawable} of the up arrow: shown when the route goes on above floor. */
	public int[] whatToDoWithUpButton(int floor) {
		for (Point point : points) {
			if (point.z > floor) {
				return new int[] { View.VISIBLE, R.drawable.upstairs };
			}
		}
		return new int[] { View.INVISIBLE, 0 };
	}

	public void setImageDimensions(int imageWidth, int imageHeight, int iconWidth, int iconHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	/**
	 * Draws the route's part on floor onto the canvas of its plan and builds the icon's animation
	 * along it.
	 * 
	 * @return the string resource, with one %s for the floor's label, that explains the floor
	 */
	public int updateCanvas(Canvas canvas, int floor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.route));
		paint.setStrokeWidth(6);
		List<Point> part = new ArrayList<Point>();
		for (int i = 0; i < points.size(); i++) {
			Point point = points.get(i);
			if (point.z == floor) {
				if (i > 0 && points.get(i - 1).z == floor) {
					canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, point.x, point.y, paint);
				}
				part.add(point);
			}
		}
		createAnimation(part);

		if (points.get(points.size() - 1).z == floor) {
			return R.string.sp_arrive;
		} else if (points.get(0).z == floor) {
			return R.string.sp_start;
		}
		return part.isEmpty() ? R.string.sp_not_on_floor : R.string.sp_change_floor;
	}

	/**
	 * One step a line of the part, each starting when the one before ends, after a step that puts
	 * the icon on the part's first point for the whole animation.
	 */
	private void createAnimation(List<Point> part) {
		animationSet = null;
		if (part.size() < 2) {
			return;
		}
		float scale = Math.min((float) screenWidth / imageWidth, (float) screenHeight / imageHeight);
		float left = (screenWidth - imageWidth * scale - iconWidth) / 2;
		float top = (screenHeight - imageHeight * scale - iconHeight) / 2;

		AnimationSet steps = new AnimationSet(true);
		steps.setInterpolator(new LinearInterpolator());
		long offset = 0;
		for (int i = 1; i < part.size(); i++) {
			float dx = (part.get(i).x - part.get(i - 1).x) * scale;
			float dy = (part.get(i).y - part.get(i - 1).y) * scale;
			Animation step = new TranslateAnimation(0, dx, 0, dy);
			step.setStartOffset(offset);
			step.setDuration(Math.max(1, (long) (Math.hypot(dx, dy) * MILLIS_PER_SCREEN_PIXEL)));
			offset += step.getDuration();
			steps.addAnimation(step);
		}
		float startX = left + part.get(0).x * scale;
		float startY = top + part.get(0).y * scale;
		Animation start = new TranslateAnimation(startX, startX, startY, startY);
		start.setDuration(offset);
		steps.addAnimation(start);
		steps.setAnimationListener(animationListener);
		animationSet = steps;
	}
}
