/*
 * Exercises the fleet screen OrganizedKanmusu under Robolectric. Tests pick a character for a slot
 * through a real KanmusList and hand its result back, cancel a pick, use the random button and the
 * daily checkbox, and check the ad banner through the activity lifecycle. Results are read from
 * the shared "data" preferences, the rows' KanmusuListItems and Global flags. Two tests also start
 * the wallpaper through WallpaperHost and check what it drew. setUp resets Global first, because
 * it is process-wide and a flag left by another test would change these results.
 */
package jp.lorvonor.kanmusububblewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.Uploads.class)
public class FleetTest {
	private ActivityController<OrganizedKanmusu> controller;
	private OrganizedKanmusu fleet;

	@Before
	public void setUp() {
		WallpaperHost.resetGlobals();
		controller = Robolectric.buildActivity(OrganizedKanmusu.class).setup();
		fleet = controller.get();
	}

	private ListView rows() {
		return fleet.findViewById(R.id.listView1);
	}

	/** Taps a slot row, then the choice in the character list, and hands its answer back. */
	private void pick(int slotRow, int choiceRow) {
		// Clicking a slot row starts KanmusList for a result; the intent it started is used to
		// build the list screen, as the system would.
		shadowOf(rows()).performItemClick(slotRow);
		Intent request = shadowOf(fleet).getNextStartedActivityForResult().intent;
		KanmusList list = Robolectric.buildActivity(KanmusList.class, request).setup().get();
		// In KanmusList, row 0 is none, row 1 is none_bubble, and row 2+i is character i.
		shadowOf((ListView) shadowOf(list).getContentView()).performItemClick(choiceRow);
		assertTrue(list.isFinishing());
		// Delivers the list's answer to onActivityResult, together with the request that started
		// it.
		shadowOf(fleet).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void aPickedCharacterIsStoredAndShownInItsRow() {
		// Slot row 1 is slot 2, and choice row 12 is character 10. Its English name is stored
		// under kanmusu2, and the row shows "2:" before it, with the yuudachi drawable.
		pick(1, 2 + 10);
		assertEquals(Global.kanmusuEng[10], WallpaperHost.data().getString("kanmusu2", ""));
		KanmusuListItem row = (KanmusuListItem) rows().getAdapter().getItem(1);
		assertEquals("2:" + Global.kanmusuEng[10], row.text);
		assertEquals(R.drawable.yuudachi, shadowOf(row.image).getCreatedFromResId());
		assertTrue(Global.kanmusuChanged);
	}

	@Test
	public void noneBubbleHidesTheBubbleAndNoneKeepsItBlank() {
		// Slot 1 gets none and slot 2 gets none_bubble; none is stored as the localized none
		// string.
		pick(0, 0);
		pick(1, 1);
		assertEquals(fleet.getString(R.string.none), WallpaperHost.data().getString("kanmusu1", ""));

		// In the wallpaper, the none_bubble slot has no bubble at all. The none slot still draws
		// its none texture, and the other four slots draw what a fresh install holds.
		WallpaperHost host = new WallpaperHost(1080, 1920);
		host.frames(1);
		assertFalse(host.engine.renderer.bs.mBubble[1].exist);
		// subList(1, …) drops the background, and the filter drops the bubble overlays drawn with
		// each character.
		assertEquals(Arrays.asList("none", "murasame", "shigure", "kongou", "zuikaku"),
				host.lastFrame().subList(1, host.lastFrame().size()).stream()
						.filter(name -> !name.startsWith("bubble")).collect(Collectors.toList()));
	}

	@Test
	public void aCancelledPickChangesNothing() {
		// RESULT_CANCELED with no data stores no name, not even an empty one, and leaves
		// kanmusuChanged false.
		shadowOf(rows()).performItemClick(0);
		Intent request = shadowOf(fleet).getNextStartedActivityForResult().intent;
		shadowOf(fleet).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertNull(WallpaperHost.data().getString("kanmusu1", null));
		assertFalse(Global.kanmusuChanged);
	}

	@Test
	public void theRandomButtonStoresDistinctCharactersInEverySlot() {
		// The test expects six distinct kanmusuEng names, one per slot, with each row relabelled
		// "i:name".
		fleet.findViewById(R.id.random_edit_button).performClick();
		HashSet<String> names = new HashSet<String>();
		for (int i = 1; i <= 6; i++) {
			String name = WallpaperHost.data().getString("kanmusu" + i, "");
			assertTrue(name, Arrays.asList(Global.kanmusuEng).contains(name));
			names.add(name);
			assertEquals(i + ":" + name, ((KanmusuListItem) rows().getAdapter().getItem(i - 1)).text);
		}
		assertEquals(6, names.size());
		assertTrue(Global.kanmusuChanged);
	}

	@Test
	public void theDailyCheckboxStoresItsFlagAndToday() {
		((CheckBox) fleet.findViewById(R.id.random_day_edit_checkbox)).setChecked(true);
		// The date is stored in the yyyyMMdd form that readSettings compares, so the service draws
		// no new fleet later on the same day.
		assertTrue(WallpaperHost.data().getBoolean("dailyRandomEnabled", false));
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()),
				WallpaperHost.data().getString("dailyRandomLastDate", ""));
	}

	@Test
	public void theFleetAndGridScreensShowTheirBannerThroughPauseResumeAndClose() {
		// The same banner check runs on the fleet screen and on the background grid.
		showsItsBannerThroughPauseResumeAndClose(controller);
		showsItsBannerThroughPauseResumeAndClose(Robolectric.buildActivity(BgGrid.class).setup());
	}

	private static void showsItsBannerThroughPauseResumeAndClose(ActivityController<? extends Activity> screen) {
		ViewGroup content = screen.get().findViewById(android.R.id.content);
		// The banner is taken as the last child of the content frame.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		// The banner is still visible after pause and resume; then the screen is closed through
		// the rest of its lifecycle.
		screen.pause().resume();
		assertEquals(View.VISIBLE, banner.getVisibility());
		screen.pause().stop().destroy();
	}
}
