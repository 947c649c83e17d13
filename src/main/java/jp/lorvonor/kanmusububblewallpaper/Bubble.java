package jp.lorvonor.kanmusububblewallpaper;

/**
 * One bubble: a circle that moves by mPower and turns by addAngle each frame. type picks the
 * character texture and color the bubble overlays. life below 0 shows the alternate image; hit
 * counts down the frames of the touch pose.
 */
public class Bubble extends Circle {
	public int type;
	public int color;
	public boolean exist;
	public int hit;
	public int life;
	public float angle;
	public float addAngle;
	public Vector2D mPower = new Vector2D();

	public Bubble(boolean exist) {
		this.exist = exist;
	}
}
