package jp.lorvonor.kanmusububblewallpaper;

/**
 * A 2D vector. The arithmetic returns new vectors and leaves this one as it was.
 */
public class Vector2D {
	public float mX, mY;

	public Vector2D() {
	}

	public Vector2D(float x, float y) {
		mX = x;
		mY = y;
	}

	public Vector2D add(Vector2D v) {
		return new Vector2D(mX + v.mX, mY + v.mY);
	}

	public Vector2D subtract(Vector2D v) {
		return new Vector2D(mX - v.mX, mY - v.mY);
	}

	public Vector2D multiply(float f) {
		return new Vector2D(mX * f, mY * f);
	}

	public Vector2D divide(float f) {
		return new Vector2D(mX / f, mY / f);
	}

	public float dotProduct(Vector2D v) {
		return mX * v.mX + mY * v.mY;
	}

	public float getSquareLength() {
		return mX * mX + mY * mY;
	}
}
