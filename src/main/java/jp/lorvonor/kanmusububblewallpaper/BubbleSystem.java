/*
 * Keeps an array of character bubbles, moves them once per frame in update() and renders them with
 * OpenGL ES 1.x in draw(). Each frame, update first applies the pending resize or reload flags,
 * then moves every existing bubble, bounces it off the edges at plus or minus width and height
 * inset by its radius, and tests some pairs for collisions. moveBubble pushes touched bubbles away
 * from the touch point, with a ten-frame cooldown that update counts down. Reloading rebuilds the
 * bubbles through load and initViewMode, which sets random position, velocity and spin.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.content.Context;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class BubbleSystem {
	Context mContext;
	/**
	 * Frame counter that update increments; it drives the speed phases, drift timing, collision
	 * schedule and bubble pulsing.
	 */
	public int time = 0;
	public int max = 6;
	public int[] mBubbleTexture;
	public Bubble[] mBubble;
	public int mKanmusTexture[];
	public int _mKanmusTexture[];
	Random rand;
	public float width, height;
	MyRenderer ren;
	public static float bubbleMaxSize = 0.1f;
	/**
	 * Static, so setting it from anywhere makes the next update of any instance reload the
	 * bubbles.
	 */
	public static boolean reflesh = false;
	public int kanmusNum = 6;
	public float maxSpeed = 0.01f;
	public float minSpeed = 0.002f;
	public boolean isSize = false;
	public float touchX, touchY;
	/**
	 * Drift shared by all bubbles, picked once per 300-frame cycle in move.
	 */
	private float allPowerX, allPowerY;
	public boolean[] animalSelect;

	/**
	 * Touch cooldown in frames: moveBubble sets it to 10 and update decrements it to zero.
	 */
	public int touchCount = 0;

	public BubbleSystem(Context context, MyRenderer ren, int max) {
		System.out.println("初期化");
		this.kanmusNum = max;
		this.max = max;
		this.ren = ren;
		this.touchCount = 0;
		mContext = context;
		mBubbleTexture = new int[8];
		animalSelect = new boolean[kanmusNum];
		mKanmusTexture = new int[kanmusNum];
		_mKanmusTexture = new int[kanmusNum];
		mBubble = new Bubble[this.max];

		Bubble[] b = mBubble;
		rand = Global.rand;
		for (int i = 0; i < this.max; i++) {
			if (i < this.max) {
				b[i] = new Bubble(false);
				b[i].type = i;
				b[i].color = i + 1;
				b[i].exist = true;
			} else {
				b[i] = new Bubble(true);
			}
		}
	}

	public void init(int max) {
		System.out.println("初期化");
		this.kanmusNum = max;
		this.max = max;
		this.ren = ren;
		this.touchCount = 0;
		mBubbleTexture = new int[8];
		animalSelect = new boolean[kanmusNum];
		mKanmusTexture = new int[kanmusNum];
		_mKanmusTexture = new int[kanmusNum];
		mBubble = new Bubble[this.max];

		Bubble[] b = mBubble;
		rand = Global.rand;
		for (int i = 0; i < this.max; i++) {
			if (i < this.max) {
				b[i] = new Bubble(false);
				b[i].type = i;
				b[i].color = i + 1;
				b[i].exist = true;
			} else {
				b[i] = new Bubble(true);
			}
		}
	}

	public void load(int max) {
		System.out.println("bs.load");
		this.kanmusNum = max;
		this.max = max;
		animalSelect = new boolean[kanmusNum];

		mKanmusTexture = new int[kanmusNum];
		_mKanmusTexture = new int[kanmusNum];
		mBubble = new Bubble[max];
		Bubble[] b = mBubble;
		rand = Global.rand;
		for (int i = 0; i < this.max; i++) {
			if (i < this.max) {
				b[i] = new Bubble(false);
				b[i].type = i;
				// Wraps the color into 1..6, e.g. i = 7 gives 2.
				b[i].color = ((i) % 6) + 1;
				b[i].exist = true;
			} else {
				b[i] = new Bubble(false);
			}
		}
		// Gives the new bubbles random position, velocity and spin.
		initViewMode();
	}

	// パワーなどを有効にする
	public void initViewMode() {
		System.out.println("initview");
		Bubble[] b = mBubble;
		Random rand = Global.rand;
		for (int i = 0; i < this.max; i++) {
			// After load, kanmusNum equals max, so every bubble takes this branch.
			if (i < this.kanmusNum) {
				b[i].color = (i % 6) + 1;
				b[i].exist = true;

				b[i].hit = 0;

				// Components fall in [-0.005, 0.005); centers fall in [-0.8, 0.8).
				b[i].mPower = new Vector2D(
						(rand.nextFloat() * 0.01f) - 0.005f,
						(rand.nextFloat() * 0.01f) - 0.005f);
				b[i].mCenter = new Vector2D(
						(rand.nextFloat() * 1.6f) - (0.8f),
						(rand.nextFloat() * 1.6f) - (0.8f));
				b[i].mRadius = bubbleMaxSize;
				b[i].addAngle = rand.nextFloat() * 5.0f - 2.5f;
			} else {
				// 使わないキャラクタは非表示にする
				b[i].type = i;
				b[i].exist = false;
			}
		}
	}

	public void sizeChange() {
		Bubble[] b = mBubble;
		for (int i = 0; i < this.max; i++) {
			b[i].mRadius = bubbleMaxSize;
		}
	}

	public void update() {
		if (this.touchCount > 0) {
			this.touchCount--;
		}
		if (isSize) {
			sizeChange();
			isSize = false;
		}
		if (reflesh) {
			load(this.kanmusNum);
			reflesh = false;
		}
		try {

			Bubble[] b = mBubble;
			for (int i = 0; i < this.max; i++) {
				if (b[i].exist) {

					final Vector2D BubblePower = b[i].mPower;
					final Vector2D BubbleCenter = b[i].mCenter;

					BubbleCenter.mX += BubblePower.mX;
					BubbleCenter.mY += BubblePower.mY;

					// Negative life is clamped at -200 and climbs back by one per frame; while it
					// is negative, draw uses the alternate texture.
					if (b[i].life < -200) {
						b[i].life = -200;
					}
					if (b[i].life < 0) {
						b[i].life++;
					}

					move(b[i]);
					b[i].angle += b[i].addAngle;
					float r = b[i].mRadius;

					// Flipping only while moving outward keeps a bubble beyond the edge from
					// reversing every frame and sticking.
					if ((BubbleCenter.mX < -width + r && BubblePower.mX < 0)) {
						BubblePower.mX = -BubblePower.mX;
						if (rand.nextInt(100) < 10) {
							b[i].life -= 60;
						}
					}
					if ((BubbleCenter.mX > width - r && BubblePower.mX > 0)) {
						BubblePower.mX = -BubblePower.mX;
						if (rand.nextInt(100) < 10) {
							b[i].life -= 60;
						}
					}
					if ((BubbleCenter.mY < -height + r && BubblePower.mY < 0)) {
						BubblePower.mY = -BubblePower.mY;
						if (rand.nextInt(100) < 10) {
							b[i].life -= 60;
						}
					}
					if ((BubbleCenter.mY > height - r && BubblePower.mY > 0)) {
						BubblePower.mY = -BubblePower.mY;
						if (rand.nextInt(100) < 10) {
							b[i].life -= 60;
						}
					}

					for (int j = 0; j < max; j++) {
						// Each frame only the j with j*2 equal to time % 30 is tested, e.g. time
						// 34 gives 4, so j = 2; each pair i < j is checked once per 30 frames, and
						// only j from 0 to 14 can match.
						if (time % 30 == j * 2 && b[j].exist && i < j) {
							if (b[i].isCollided(b[j])) {
								if (rand.nextInt(100) < 5) {
									b[i].life -= 60;
								}
								if (rand.nextInt(100) < 5) {
									b[j].life -= 60;
								}
								bound(b[i], b[j]);
							}
						}
					}

				}

			}

		} catch (NullPointerException e) {
			// A null bubble or vector makes the next frame rebuild everything through load.
			reflesh = true;
		}
		time++;
	}

	// 同じ種類のキャラが他にいれば消す
	private boolean checkSameCats(Bubble[] b, int i) {
		boolean ret = false;
		for (int j = 0; j < max; j++) {
			if (i != j && b[j].exist && b[j].type == b[i].type) {
				b[i].exist = false;
				ret = true;
				break;
			}
		}
		return ret;
	}

	public void bound(Bubble struck, Bubble struckIn) {
		if (rand.nextInt(100) < 20) {
			damage(struck, 20);
			damage(struckIn, 20);
		}
		// Each result depends only on that bubble's velocity and the two centers.
		final Vector2D struckPower = boundBubble(struck, struckIn);
		final Vector2D struckInPower = boundBubble(struckIn, struck);
		struckIn.mPower = struckInPower;
		struck.mPower = struckPower;

		rotate(struck);
		rotate(struckIn);
	}

	public Vector2D boundBubble(Bubble struck, Bubble struckIn) {
		final Vector2D vBubbleToHitBubble = struckIn.mCenter
				.subtract(struck.mCenter);
		final float dp = struck.mPower.dotProduct(vBubbleToHitBubble);
		Vector2D ans;
		// dp > 0 means the bubble moves toward the other, so its component along the center line
		// is reflected: v=(0.01,0), d=(1,0) gives (-0.01,0); when moving away, the projection is
		// added instead, so v=(-0.01,0) becomes (-0.02,0).
		if (dp > 0) {
			final Vector2D vPowerVertical = vBubbleToHitBubble
					.multiply(dp)
					.divide(vBubbleToHitBubble.getSquareLength());
			ans = struck.mPower.subtract(vPowerVertical.multiply(2f));
		} else {
			final Vector2D vPowerVertical = vBubbleToHitBubble
					.multiply(dp)
					.divide(vBubbleToHitBubble.getSquareLength());
			ans = struck.mPower.add(vPowerVertical.multiply(1.0f));
		}
		return ans;
	}

	public void move(Bubble b) {
		final Vector2D power = b.mPower;

		// Speed caps alternate over a 3000-frame cycle, 1500 frames fast then 1500 slow; maxSpeed
		// is a shared field rewritten on each call.
		int num = time % 3000;
		int secNum = time % 300;
		// 急にはやくなったり遅くなったりする
		if (num < 1500) {
			maxSpeed = 0.004f;
			minSpeed = 0.001f;
		} else {
			maxSpeed = 0.002f;
			minSpeed = 0.0005f;
		}

		// x方向y方向に力を追加
		if (secNum == 240) {
			allPowerX = rand.nextFloat() * (0.0004f) - (0.0002f);
			allPowerY = rand.nextFloat() * (0.0004f) - (0.0002f);
		}
		if (secNum >= 240) {
			b.mPower.mX += allPowerX;
			b.mPower.mY += allPowerY;
		}

		// 速すぎる場合は減速
		if (power.mX > maxSpeed * 4 || power.mX < -maxSpeed * 4) {
			b.mPower.mX *= 0.7f;
		} else if (power.mX > maxSpeed || power.mX < -maxSpeed) {
			b.mPower.mX *= 0.98f;
		}
		if (power.mY > maxSpeed * 4 || power.mY < -maxSpeed * 4) {
			b.mPower.mY *= 0.7f;
		} else if (power.mY > maxSpeed || power.mY < -maxSpeed) {
			b.mPower.mY *= 0.98f;
		}

	}

	public void rotate(Bubble b) {
		// New spin in [-1.5, 1.5) degrees per frame.
		b.addAngle = rand.nextFloat() * 3.0f - 1.5f;
	}

	public void damage(Bubble b, int value) {
		b.life -= value;
	}

	public void draw(GL10 gl) {
		// 宣言 & 設定
		final Bubble[] b = mBubble;

		// スタック
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_BLEND);
		for (int i = 0; i < this.max; i++) {
			if (b[i].exist) {

				// The character is drawn at the origin inside its own matrix, so it rotates about
				// the bubble center.
				gl.glPushMatrix();
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glTranslatef(b[i].mCenter.mX, b[i].mCenter.mY, 0.0f);
				gl.glRotatef(b[i].angle, 0.0f, 0.0f, 1.0f);
				if (b[i].life < 0) {
					// hit, set by a touch, draws a stretched, raised sprite for 14 drawn frames.
					if (b[i].hit > 0) {
						b[i].hit--;
						GraphicUtil.drawTexture(gl, 0, 0.02f, b[i].mRadius
								* 1.5f, b[i].mRadius * 1.75f,
								_mKanmusTexture[b[i].type], 1.0f, 1.0f, 1.0f,
								1.0f);
					} else {
						GraphicUtil.drawTexture(gl, 0, 0, b[i].mRadius * 1.7f,
								b[i].mRadius * 1.7f, _mKanmusTexture[b[i].type],
								1.0f, 1.0f, 1.0f, 1.0f);
					}
				} else {
					GraphicUtil.drawTexture(gl, 0, 0, b[i].mRadius * 1.7f,
							b[i].mRadius * 1.7f, mKanmusTexture[b[i].type],
							1.0f, 1.0f, 1.0f, 1.0f);
				}
				gl.glPopMatrix();

				float count = time * 0.02f + i;
				// gra swings between 0.5 and 1.0 with a phase offset per bubble, and gra2 moves
				// opposite, so the two overlays crossfade.
				float gra = (float) (Math.cos(count) * 0.25f + 0.75f);
				float gra2 = 1.5f - gra;
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				// Drawn after the pop, the overlay stays unrotated; the indices stay in 1..6, e.g.
				// color 1 picks textures 3 and 4.
				GraphicUtil.drawTexture(gl, b[i].mCenter.mX, b[i].mCenter.mY,
						b[i].mRadius * 2.0f, b[i].mRadius * 2.0f,
						mBubbleTexture[((b[i].color + 1) % 6) + 1], 1.0f, 1.0f,
						1.0f, gra2 * 0.8f);
				GraphicUtil.drawTexture(gl, b[i].mCenter.mX, b[i].mCenter.mY,
						b[i].mRadius * 2.0f, b[i].mRadius * 2.0f,
						mBubbleTexture[((b[i].color + 2) % 6) + 1], 1.0f, 1.0f,
						1.0f, gra * 0.8f);
			}
		}
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}

	public void moveBubble(float x, float y) {
		// One touch is handled per ten frames; the cooldown restarts even if nothing is hit.
		if (this.touchCount < 1) {
			touchX = x;
			touchY = y;
			final Bubble[] b = mBubble;
			for (int i = 0; i < this.max; i++) {
				if (b[i].exist
						&& intersects(x, y, 0.1f, b[i].mCenter.mX,
								b[i].mCenter.mY, b[i].mRadius * 2.0f)) {
					// Together with damage below, a touch costs 85 life and sends the bubble away
					// from the touch point at speed 0.05.
					b[i].life -= 60;
					b[i].hit = 14;
					damage(b[i], 25);
					float ang1 = (float) Math.atan2(b[i].mCenter.mY - y,
							b[i].mCenter.mX - x);
					b[i].mPower.mX = (float) (Math.cos(ang1) * 0.05f);
					b[i].mPower.mY = (float) (Math.sin(ang1) * 0.05f);
				}
			}
			this.touchCount = 10;
		}
	}

	public boolean intersects(float x1, float y1, float r1, float x2,
			float y2, float r2) {
		// distance between centers <= r1 + r2
		return (r1 + r2) * (r1 + r2) >= ((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));
	}

}
