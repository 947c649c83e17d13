package jp.lorvonor.kanmusububblewallpaper;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * The live wallpaper Android starts. Its engine advances the bubbles and asks for a frame about
 * 30 times a second while visible, and passes touches to the bubbles.
 */
public class LiveWallpaperService extends GLWallpaperService {
	static final long FRAME_MILLIS = 33;

	@Override
	public void onCreate() {
		super.onCreate();
		Global.service = this;
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends GLEngine {
		final MyRenderer renderer;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private int surfaceWidth, surfaceHeight;
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				renderer.bs.update();
				requestRender();
				handler.postDelayed(this, FRAME_MILLIS);
			}
		};

		WallpaperEngine() {
			renderer = new MyRenderer(LiveWallpaperService.this);
			setRenderer(renderer);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			surfaceWidth = width;
			surfaceHeight = height;
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			handler.removeCallbacks(frame);
			if (isPreview()) {
				Global.preview = visible;
			}
			if (visible) {
				readSettings();
				if (isPreview() && (Global.bgChanged || Global.kanmusuChanged)) {
					Global.previewChanged = true;
				}
				handler.post(frame);
			}
		}

		/**
		 * Maps the touch to the renderer's space: the shorter side spans -1..1, y points up.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				float scale = 2f / Math.min(surfaceWidth, surfaceHeight);
				renderer.bs.moveBubble((event.getX() - surfaceWidth / 2f) * scale,
						(surfaceHeight / 2f - event.getY()) * scale);
			}
			super.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			handler.removeCallbacks(frame);
			if (isPreview()) {
				Global.preview = false;
				Global.previewFinish = true;
			}
			super.onDestroy();
		}
	}

	/**
	 * Takes the stored background and payment into Global, flagging a background change for the
	 * renderer, and draws a new random fleet once a day when that is enabled.
	 */
	private void readSettings() {
		SharedPreferences pref = getSharedPreferences("data", MODE_MULTI_PROCESS);
		int bgNum = pref.getInt("list_key", 0);
		boolean freeBg = pref.getBoolean("freeBgFlag", false);
		if (bgNum != Global.bgNum || freeBg != Global.freeBgFlag) {
			Global.bgNum = bgNum;
			Global.freeBgFlag = freeBg;
			Global.bgChanged = true;
		}
		Global.paid = pref.getBoolean("paid", false);
		if (pref.getBoolean("dailyRandomEnabled", false)) {
			String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			if (!today.equals(pref.getString("dailyRandomLastDate", ""))) {
				SharedPreferences.Editor editor = pref.edit();
				Global.randomFormation(editor, Global.paid ? 12 : 6, Global.rand,
						Locale.getDefault().getLanguage().equals("ja"));
				editor.putString("dailyRandomLastDate", today);
				editor.commit();
				Global.kanmusuChanged = true;
			}
		}
	}
}
