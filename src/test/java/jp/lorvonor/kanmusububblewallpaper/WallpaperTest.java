/*
 * Robolectric tests that store preferences through WallpaperHost.data(), build a WallpaperHost for
 * a 1080 by 1920 surface, and step it with frames(n). Each test then checks either the image names
 * in lastFrame() or the fields of the bubbles under engine.renderer.bs. Preferences outlast each
 * host, so the daily test builds its second host on what the first one left behind. setUp calls
 * resetGlobals before every test.
 */
package jp.lorvonor.kanmusububblewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.Uploads.class)
public class WallpaperTest {
	@Before
	public void setUp() {
		WallpaperHost.resetGlobals();
	}

	@Test
	public void framesDrawStoredBackgroundThenEachBubbleWithTwoOverlays() {
		// list_key 5 shows up as bg05 in the frame. kanmusu3 changes the third slot, which the
		// expected list names uduki where the daily test's set names murasame.
		WallpaperHost.data().edit().putInt("list_key", 5).putString("kanmusu3", Global.kanmusuEng[40]).commit();
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(1);
		// The bubble's x is kept from the first frame so that the last check can show three more
		// frames moved it.
		float x = host.engine.renderer.bs.mBubble[0].mCenter.mX;
		host.frames(3);

		List<String> expected = new ArrayList<String>(Arrays.asList("bg05"));
		String[] fleet = { "suzuya", "haruna", "uduki", "shigure", "kongou", "zuikaku" };
		for (int i = 0; i < 6; i++) {
			int color = host.engine.renderer.bs.mBubble[i].color;
			// Each bubble adds its own image and then two overlays taken from its color: color 5
			// gives bubble1 and bubble2, and color 0 gives bubble2 and bubble3.
			expected.addAll(Arrays.asList(fleet[i], "bubble" + ((color + 1) % 6 + 1), "bubble" + ((color + 2) % 6 + 1)));
		}
		assertEquals(expected, host.lastFrame());
		assertNotEquals(x, host.engine.renderer.bs.mBubble[0].mCenter.mX, 0f);
	}

	@Test
	public void touchPushesTheBubbleAwayAndShowsItsAlternateImage() {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(1);
		Bubble bubble = host.engine.renderer.bs.mBubble[0];
		// 27 pixels left of the centre, in the renderer's space 0.05 (the shorter side spans -1..1).
		float x = bubble.mCenter.mX * 540 + 540 - 27, y = 960 - bubble.mCenter.mY * 540;
		host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));

		// The touch sits 0.05 left of the centre, so the push points the other way, 0.05 to the
		// right.
		assertEquals(0.05f, bubble.mPower.mX, 0.001f);
		assertEquals(0f, bubble.mPower.mY, 0.001f);
		assertEquals(-85, bubble.life);
		host.frames(1);
		// Index 0 is the background, so index 1 is the first bubble, now drawn with its alternate
		// image.
		assertEquals("suzuya_", host.lastFrame().get(1));
	}

	@Test
	public void dailyRandomFleetIsDrawnAnewOnANewDayOnly() {
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		SharedPreferences.Editor editor = WallpaperHost.data().edit().putBoolean("dailyRandomEnabled", true);
		for (int i = 1; i <= 6; i++) {
			editor.putString("kanmusu" + i, Global.kanmusuEng[i - 1]);
		}
		editor.putString("dailyRandomLastDate", today).commit();
		WallpaperHost sameDay = new WallpaperHost(1080, 1920);
		sameDay.frames(1);
		assertEquals(Global.kanmusuEng[0], WallpaperHost.data().getString("kanmusu1", ""));
		sameDay.engine.onVisibilityChanged(false);

		// A stored date other than today makes the next host draw a new fleet and store today's
		// date.
		WallpaperHost.data().edit().putString("dailyRandomLastDate", "20000101").commit();
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(1);
		assertEquals(today, WallpaperHost.data().getString("dailyRandomLastDate", ""));
		List<String> drawn = host.lastFrame();
		HashSet<String> fleet = new HashSet<String>();
		for (int i = 1; i <= 6; i++) {
			int index = Arrays.asList(Global.kanmusuEng).indexOf(WallpaperHost.data().getString("kanmusu" + i, ""));
			fleet.add(host.service.getResources().getResourceEntryName(Global.kanmusuTextureID[index][0]));
			// The set must grow by one for each slot, so the six stored names map to six different
			// images.
			assertEquals(fleet.toString(), i, fleet.size());
			assertTrue(drawn.contains(host.service.getResources().getResourceEntryName(Global.kanmusuTextureID[index][0])));
		}
		assertNotEquals(new HashSet<String>(Arrays.asList("suzuya", "haruna", "murasame", "shigure", "kongou", "zuikaku")), fleet);
	}
}
