package jp.lorvonor.kanmusububblewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLUtils;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Does the system's part for the wallpaper: starts the service and its engine on a surface, makes
 * it visible, runs frames, and reads what the GL stand-in was given. Tests using it declare
 * {@code @Config(shadows = WallpaperHost.Uploads.class)}.
 */
public class WallpaperHost {
	/** Keeps each bitmap uploaded as a texture, in order, so a texture name maps to its resource. */
	@Implements(GLUtils.class)
	public static class Uploads {
		static final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			bitmaps.add(bitmap);
		}
	}

	final LiveWallpaperService service;
	final LiveWallpaperService.WallpaperEngine engine;
	private final int firstUpload = Uploads.bitmaps.size();

	/** Global is process-wide; each test starts from the state a fresh process has. */
	static void resetGlobals() {
		Global.bgNum = 0;
		Global.freeBgFlag = Global.paid = false;
		Global.bgChanged = Global.kanmusuChanged = false;
		Global.preview = Global.previewChanged = Global.previewFinish = false;
		Uploads.bitmaps.clear();
	}

	static SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	WallpaperHost(int width, int height) {
		service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		engine = (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	void frames(int count) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveWallpaperService.FRAME_MILLIS * count));
	}

	/** Texture name to the drawable (or file) it was loaded from. */
	Map<Integer, String> textures() {
		Map<Integer, String> names = new HashMap<Integer, String>();
		int upload = firstUpload;
		for (String call : engine.device.calls) {
			if (call.startsWith("glGenTextures")) {
				Bitmap bitmap = Uploads.bitmaps.get(upload++);
				int resId = shadowOf(bitmap).getCreatedFromResId();
				names.put(Integer.parseInt(call.replaceAll(".*\\[(\\d+)\\].*", "$1")),
						resId > 0 ? service.getResources().getResourceEntryName(resId)
								: shadowOf(bitmap).getCreatedFromPath());
			}
		}
		return names;
	}

	/** What the last frame drew: the texture of each quad, in order. */
	List<String> lastFrame() {
		List<String> calls = engine.device.calls;
		int start = calls.lastIndexOf("glClear[16384]");
		Map<Integer, String> textures = textures();
		List<String> drawn = new ArrayList<String>();
		for (String call : calls.subList(start, calls.size())) {
			if (call.startsWith("glBindTexture")) {
				drawn.add(textures.get(Integer.parseInt(call.replaceAll(".*, (\\d+)\\]", "$1"))));
			}
		}
		return drawn;
	}
}
