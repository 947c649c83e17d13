package jp.lorvonor.kanmusububblewallpaper;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the wallpaper under Robolectric as the system would: the service, its engine on a
 * 1080x1920 surface, visible; lets frames run, touches a bubble and prints what was drawn.
 * Run with: mvn test -Dtest=StartWallpaper
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.Uploads.class)
public class StartWallpaper {
	@Test
	public void run() {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(30);
		System.out.println("Frame draws (background, then each character with two bubble overlays): " + host.lastFrame());
		Bubble[] bubbles = host.engine.renderer.bs.mBubble;
		printCentres("Bubble centres after 30 frames:", bubbles);
		float x = bubbles[0].mCenter.mX * 540 + 540 - 20, y = 960 - bubbles[0].mCenter.mY * 540;
		System.out.println("Touch at pixel (" + x + ", " + y + "), just left of bubble 1");
		host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		host.frames(10);
		printCentres("Bubble centres 10 frames after the touch:", bubbles);
		System.out.println("Frame draws: " + host.lastFrame());
	}

	private static void printCentres(String title, Bubble[] bubbles) {
		StringBuilder line = new StringBuilder(title);
		for (Bubble b : bubbles) {
			line.append(String.format(" (%.3f, %.3f)", b.mCenter.mX, b.mCenter.mY));
		}
		System.out.println(line);
	}
}
