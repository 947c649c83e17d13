/*
 * Checks BubbleSystem's movement rules on bubbles placed by hand: bouncing off the side walls, the
 * velocity exchange of a colliding pair, and a touch push with a ten-update wait before a second
 * push.
 */
package jp.lorvonor.kanmusububblewallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BubbleSystemTest {
	/**
	 * Makes one radius-0.1 bubble per (x, power x) pair in a 1 by 1.5 area, with bubble i at y =
	 * -0.5 + i, so the bubbles start a full unit apart.
	 */
	private static BubbleSystem bubbles(float... xAndPowerX) {
		BubbleSystem bs = new BubbleSystem(null, null, xAndPowerX.length / 2);
		bs.width = 1f;
		bs.height = 1.5f;
		for (int i = 0; i < bs.max; i++) {
			bs.mBubble[i].mRadius = 0.1f;
			bs.mBubble[i].mCenter = new Vector2D(xAndPowerX[2 * i], -0.5f + i);
			bs.mBubble[i].mPower = new Vector2D(xAndPowerX[2 * i + 1], 0f);
		}
		return bs;
	}

	@Test
	public void aBubbleAtAnEdgeTurnsBackOnlyWhenMovingOutward() {
		// Both bubbles sit at x=0.95, near the right edge. Only the one moving outward is turned;
		// the one already moving in keeps -0.003.
		BubbleSystem bs = bubbles(0.95f, 0.003f, 0.95f, -0.003f);
		bs.update();
		assertEquals(-0.003f, bs.mBubble[0].mPower.mX, 1e-6f);
		assertEquals(-0.003f, bs.mBubble[1].mPower.mX, 1e-6f);
	}

	@Test
	public void aCollidingPairReflectsTheVelocityAlongTheirCentres() {
		// The bubbles are 0.1 apart, less than their radii sum of 0.2, and meet head-on along x,
		// so their velocities swap.
		BubbleSystem bs = bubbles(0f, 0.01f, 0.1f, -0.01f);
		bs.mBubble[1].mCenter = new Vector2D(0.1f, -0.5f);
		assertEquals(-0.01f, bs.boundBubble(bs.mBubble[0], bs.mBubble[1]).mX, 1e-6f);
		bs.bound(bs.mBubble[0], bs.mBubble[1]);
		assertEquals(-0.01f, bs.mBubble[0].mPower.mX, 1e-6f);
		assertEquals(0.01f, bs.mBubble[1].mPower.mX, 1e-6f);
	}

	@Test
	public void aTouchPushesTheBubbleAwayAndASecondWithinTenUpdatesDoesNothing() {
		BubbleSystem bs = bubbles(0f, 0f);
		// A touch 0.05 right of the centre pushes the bubble left at 0.05 and sets hit to 14 and
		// life to -85.
		bs.moveBubble(0.05f, -0.5f);
		Bubble b = bs.mBubble[0];
		assertEquals(-0.05f, b.mPower.mX, 1e-6f);
		assertEquals(14, b.hit);
		assertEquals(-85, b.life);

		for (int i = 0; i < 9; i++) {
			bs.update();
		}
		int life = b.life;
		// After 9 updates, a touch on the centre changes nothing. The tenth update raises life by
		// one, and the next touch takes 85 off it again.
		bs.moveBubble(b.mCenter.mX, b.mCenter.mY);
		assertEquals(life, b.life);
		bs.update();
		bs.moveBubble(b.mCenter.mX, b.mCenter.mY);
		assertEquals(life + 1 - 85, b.life);
	}
}
