/*
 * Models a circle as a centre vector and a radius, and tests whether it overlaps another circle.
 */
package jp.lorvonor.kanmusububblewallpaper;

public class Circle {
	public Vector2D mCenter;
	public float mRadius;

	public Circle() {
		mCenter = new Vector2D();
		mRadius = 1.0f;
	}

	public Circle(float cx, float cy, float r) {
		mCenter = new Vector2D(cx, cy);
		mRadius = r;
	}

	/**
	 * Compares the squared centre distance with the squared sum of radii, so circles that just
	 * touch count as collided; for example, radii 1 and 2 collide at distance 3.
	 */
	public boolean isCollided(Circle other) {
		return mCenter.subtract(other.mCenter).getSquareLength() <= Math
				.pow(mRadius + other.mRadius, 2.0);
	}
}
