/*
 * Exercises WallpaperSettings under Robolectric: the intent of each button, a background tapped in
 * BgGrid, an own picture that is stored, and a pick that is cancelled. The stored values are then
 * followed into a wallpaper started through WallpaperHost, whose last frame shows the background
 * texture first. Global is reset before each test, because it outlives a single activity.
 */
package jp.lorvonor.kanmusububblewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.Uploads.class)
public class SettingsTest {
	private WallpaperSettings settings;

	@Before
	public void setUp() {
		WallpaperHost.resetGlobals();
		settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	}

	private Intent open(int button) {
		// The click only records the intent; it is fetched here so a test can check it or build
		// the screen from it.
		settings.findViewById(button).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void theEntriesStartTheirScreens() {
		assertEquals(BgGrid.class.getName(), open(R.id.settings_bg_button).getComponent().getClassName());
		assertEquals(OrganizedKanmusu.class.getName(), open(R.id.settings_fleet_button).getComponent().getClassName());
		assertEquals(Donation.class.getName(), open(R.id.settings_donation_button).getComponent().getClassName());
		// The own-picture intent names no component, so only its action and type are checked.
		Intent pick = open(R.id.settings_free_bg_button);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	@Test
	public void aTapInTheGridStoresTheBackgroundThatTheWallpaperThenDraws() {
		// Out of touch mode (keys or a pad) the grid lays out its selection: that stores nothing.
		new Instrumentation().setInTouchMode(false);
		// The grid is built from the intent that the settings button produced.
		BgGrid grid = Robolectric.buildActivity(BgGrid.class, open(R.id.settings_bg_button)).setup().get();
		assertFalse(grid.isFinishing());
		// Laying out the grid stores no list_key and leaves the grid open.
		assertFalse(WallpaperHost.data().contains("list_key"));
		// Tapping item 7 stores 7 as list_key and closes the grid.
		shadowOf((GridView) grid.findViewById(R.id.bgGrid)).performItemClick(7);
		assertTrue(grid.isFinishing());
		assertEquals(7, WallpaperHost.data().getInt("list_key", 0));

		// When made visible, the wallpaper reads list_key in readSettings, and its first frame
		// draws bg07 first.
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(1);
		assertEquals("bg07", host.lastFrame().get(0));
	}

	@Test
	public void anOwnPictureIsStoredAsTempPngAndDrawnTurnedToTheScreen() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x4 image, wider than tall, is served under a content URI as if a gallery app had
		// returned it.
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://pictures/wide");
		shadowOf(settings.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// The result reaches onActivityResult with the intent the button started.
		shadowOf(settings).receiveResult(open(R.id.settings_free_bg_button), Activity.RESULT_OK, new Intent().setData(uri));

		// The same folder and name that onActivityResult writes.
		File stored = new File(settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				settings.getString(R.string.app_name) + "/temp.png");
		assertTrue(stored.length() > 0);
		assertTrue(WallpaperHost.data().getBoolean("freeBgFlag", false));
		// The default is true, so a missing key fails; the 8x4 picture must store false.
		assertFalse(WallpaperHost.data().getBoolean("tatenaga", true));

		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(1);
		// The background texture comes from the file, so it is named by its path rather than by a
		// resource.
		assertEquals(stored.getPath(), host.lastFrame().get(0));
		List<String> calls = host.engine.device.calls;
		// Two calls after the glClear that begins the last frame, the view is turned by -90
		// degrees about z: the wide picture is turned to fit the tall 1080x1920 screen.
		int frame = calls.lastIndexOf("glClear[16384]");
		assertEquals("glRotatef[-90.0, 0.0, 0.0, 1.0]", calls.get(frame + 2));
	}

	@Test
	public void aCancelledPictureLeavesThePreferences() {
		// A cancel stores neither key.
		shadowOf(settings).receiveResult(open(R.id.settings_free_bg_button), Activity.RESULT_CANCELED, null);
		assertFalse(WallpaperHost.data().contains("freeBgFlag"));
		assertFalse(WallpaperHost.data().contains("tatenaga"));
	}
}
