package jp.lorvonor.kanmusububblewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
		WallpaperHost.data().edit().putInt("list_key", 5).putString("kanmusu3", Global.kanmusuEng[40]).commit();
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(1);
		float x = host.engine.renderer.bs.mBubble[0].mCenter.mX;
		host.frames(3);

		List<String> expected = new ArrayList<String>(Arrays.asList("bg05"));
		String[] fleet = { "suzuya", "haruna", "uduki", "shigure", "kongou", "zuikaku" };
		for (int i = 0; i < 6; i++) {
			int color = host.engine.renderer.bs.mBubble[i].color;
			expected.addAll(Arrays.asList(fleet[i], "bubble" + ((color + 1) % 6 + 1), "bubble" + ((color + 2) % 6 + 1)));
		}
		assertEquals(expected, host.lastFrame());
		assertNotEquals(x, host.engine.renderer.bs.mBubble[0].mCenter.mX, 0f);
	}
}
