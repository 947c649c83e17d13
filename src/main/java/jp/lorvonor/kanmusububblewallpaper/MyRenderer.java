/*
 * Renders a GL live wallpaper: each frame it draws one full-screen background quad and then lets
 * BubbleSystem draw the bubbles on top. The constructor builds BubbleSystem with 12 or 6 bubbles,
 * depending on the "paid" preference. onSurfaceChanged sets the projection extents and the
 * rotation and orientation flags, then reloads every texture. onDrawFrame checks the static Global
 * flags (previewFinish, preview, previewChanged, bgChanged, kanmusuChanged), reloads textures when
 * they say something changed, and clears them. The extents width and height are written both here
 * and into bs, so the background and the bubbles use the same coordinate space.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class MyRenderer implements GLWallpaperService.Renderer {
	private Context mContext;
	/**
	 * Surface size in pixels, set in onSurfaceChanged and used as the viewport size.
	 */
	private int mWidth, mHeight;
	/**
	 * Half-extents of the orthographic view; the shorter surface side is always 1.0. For example,
	 * 1080x1920 gives width 1.0 and height about 1.778.
	 */
	private float width;
	private float height;
	public BubbleSystem bs;
	public int mOffsetX;
	private int mOffsetY;
	public int bgNum = 0;
	/**
	 * Chooses which texture onDrawFrame draws as the background: selectFreeBg sets it to true and
	 * selectTempleteBg sets it to false.
	 */
	private boolean selectFreeBg = false;
	private boolean start = true;
	public boolean change = false;
	/**
	 * Display rotation constant (0 to 3), read in onSurfaceChanged.
	 */
	private int rotate = 0;
	/**
	 * True when the rotation is 0 or 180 and the surface is wider than tall, or the rotation is 90
	 * or 270 and it is taller than wide; it decides whether the background quad is turned by 90
	 * degrees.
	 */
	private boolean yokonaga = false;

	/**
	 * Read from the "tatenaga" preference (default true) on each onSurfaceChanged; it is used only
	 * when the free background is drawn.
	 */
	private boolean image_tatenaga = true;

	/**
	 * Reads "paid" from the "data" preferences of the package context. The result, 12 or 6, is
	 * passed both to the BubbleSystem constructor and to bs.load.
	 */
	public MyRenderer(Context context) {
		System.out.println("MyRenderer()");
		start = true;
		mContext = context;
		Context remoteContext = null;
		try {
			remoteContext = mContext
					.createPackageContext(
							"jp.lorvonor.kanmusububblewallpaper",
							Context.CONTEXT_RESTRICTED);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences pref = remoteContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		int max;
		if (pref.getBoolean("paid", false)) {
			max = 12;
		} else {
			max = 6;
		}
		bs = new BubbleSystem(context, this, max);
		bs.load(max);

	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Runs after a preview has ended while no preview is showing. Textures are reloaded once
		// if the background or the character changed, and the flags are cleared so the check
		// further down does not reload again in the same frame.
		if (Global.previewFinish && !Global.preview) {
			if (Global.previewFinish) {
				System.out.println("previewFinish");
				Global.previewFinish = false;
				if (Global.bgChanged) {
					if (Global.freeBgFlag) {
						loadTextures(gl);
					} else {
						loadTextures(gl);
					}
					Global.bgChanged = false;
					Global.kanmusuChanged = false;
				}
				if (Global.kanmusuChanged) {
					System.out.println("kanmusuChanged");
					loadTextures(gl);
					Global.bgChanged = false;
					Global.kanmusuChanged = false;
				}
			}
		}
		// A preview change reloads at most once, whichever flag is set, and then clears all three
		// flags.
		if (Global.previewChanged) {
			System.out.println("previewChanged");
			if (Global.bgChanged) {
				System.out.println("sg");
				loadTextures(gl);
			} else if (Global.kanmusuChanged) {
				System.out.println("sg2");
				loadTextures(gl);
			}
			Global.bgChanged = false;
			Global.kanmusuChanged = false;
			Global.previewChanged = false;
		}
		// Picks up background or character changes that neither preview path handled.
		if (Global.bgChanged || Global.kanmusuChanged) {
			loadTextures(gl);
			Global.bgChanged = false;
			Global.kanmusuChanged = false;
		}

		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glViewport(mOffsetX, mOffsetY, mWidth, mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Maps x to -width..width and y to -height..height, so a quad of size width*2 by height*2
		// centred at the origin fills the view. For 1080x1920 that quad is 2 by about 3.556.
		gl.glOrthof(-width, width, -height, height, 0.1f, -0.1f);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Rotating by 90 degrees while also swapping the width and height arguments keeps the
		// rotated quad covering the whole view.
		if (selectFreeBg) {
			// At rotation 90 or 270, the free image is turned -90 degrees when yokonaga is true
			// and image_tatenaga is false, and +90 degrees when yokonaga is false and
			// image_tatenaga is true; otherwise it is drawn upright.
			if (rotate == Surface.ROTATION_90 || rotate == Surface.ROTATION_270) {
				// The matrix mode is still PROJECTION, so push and pop keep the rotation from
				// reaching bs.draw.
				gl.glPushMatrix();
				if (yokonaga) {
					if (!image_tatenaga) {
						gl.glRotatef(-90f, 0.0f, 0.0f, 1.0f);
						GraphicUtil.drawTexture(gl, 0f, 0f, height * 2,
								width * 2, freeBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
					} else {
						GraphicUtil.drawTexture(gl, 0f, 0f, width * 2,
								height * 2, freeBgTexture, 1.0f, 1.0f, 1.0f,
								1.0f);
					}
				} else {
					if (image_tatenaga) {
						gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
						GraphicUtil.drawTexture(gl, 0f, 0f, height * 2,
								width * 2, freeBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
					} else {
						GraphicUtil.drawTexture(gl, 0f, 0f, width * 2,
								height * 2, freeBgTexture, 1.0f, 1.0f, 1.0f,
								1.0f);
					}

				}
				gl.glPopMatrix();
			} else {
				// At rotation 0 or 180, the free image is turned -90 degrees when yokonaga equals
				// image_tatenaga, and drawn upright otherwise.
				gl.glPushMatrix();
				if (yokonaga) {
					if (image_tatenaga) {
						gl.glRotatef(-90f, 0.0f, 0.0f, 1.0f);
						GraphicUtil.drawTexture(gl, 0f, 0f, height * 2,
								width * 2, freeBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
					} else {
						GraphicUtil.drawTexture(gl, 0f, 0f, width * 2,
								height * 2, freeBgTexture, 1.0f, 1.0f, 1.0f,
								1.0f);
					}
				} else {
					if (!image_tatenaga) {
						gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
						GraphicUtil.drawTexture(gl, 0f, 0f, height * 2,
								width * 2, freeBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
					} else {
						GraphicUtil.drawTexture(gl, 0f, 0f, width * 2,
								height * 2, freeBgTexture, 1.0f, 1.0f, 1.0f,
								1.0f);
					}

				}
				gl.glPopMatrix();
			}
		} else {
			// The template background turns +90 degrees exactly when yokonaga is false at rotation
			// 90 or 270, or true at rotation 0 or 180.
			if (rotate == Surface.ROTATION_90 || rotate == Surface.ROTATION_270) {
				gl.glPushMatrix();
				if (!yokonaga) {
					gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
					GraphicUtil.drawTexture(gl, 0f, 0f, height * 2,
							width * 2, mBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					GraphicUtil.drawTexture(gl, 0f, 0f, width * 2,
							height * 2, mBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
				}
				gl.glPopMatrix();
			} else {
				gl.glPushMatrix();
				if (!yokonaga) {
					GraphicUtil.drawTexture(gl, 0f, 0f, width * 2,
							height * 2, mBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
					GraphicUtil.drawTexture(gl, 0f, 0f, height * 2,
							width * 2, mBgTexture, 1.0f, 1.0f, 1.0f, 1.0f);
				}
				gl.glPopMatrix();
			}
		}

		// Drawn after the background so the bubbles appear on top of it.
		bs.draw(gl);

		gl.glDisable(GL10.GL_LINE_SMOOTH);
	}

	GL10 myGL;

	/**
	 * Does nothing; textures are loaded in onSurfaceChanged and onDrawFrame.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		mWidth = width;
		mHeight = height;
		mOffsetX = 0;
		mOffsetY = 0;
		// Normalises the shorter side to 1.0 and gives bs the same extents. For example, 1920x1080
		// gives width about 1.778 and height 1.0.
		if (mWidth < mHeight) {
			// 縦⻑
			portrait = true;
			bs.width = 1.0f;
			this.width = bs.width;
			bs.height = this.height = (float) mHeight / mWidth;

		} else {
			// 横⻑
			portrait = false;
			this.width = bs.width = (float) mWidth / mHeight;
			bs.height = 1.0f;
			this.height = 1.0f;
		}
		WindowManager windowManager = (WindowManager) Global.service
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		rotate = display.getRotation();
		System.out.println(rotate);
		System.out.println("w:" + mWidth + " h:" + mHeight);
		// Rotation constants are 0, 1, 2 and 3 for 0, 90, 180 and 270 degrees, so an even value
		// means 0 or 180. Example: rotation 0 with 1920x1080 gives yokonaga true.
		if ((rotate % 2 == 0 && mWidth > mHeight)
				|| (rotate % 2 == 1 && mWidth < mHeight)) {
			yokonaga = true;
		} else {
			yokonaga = false;
		}

		// Reloads the bubble system with 12 bubbles when Global.paidReflesh is set; clearing the
		// flag makes this happen once.
		if (Global.paidReflesh) {
			System.out.println("paidReflesh1");
			bs.load(12);
			Global.paidReflesh = false;
		}
		Context remoteContext = null;
		try {
			remoteContext = mContext
					.createPackageContext(
							"jp.lorvonor.kanmusububblewallpaper",
							Context.CONTEXT_RESTRICTED);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences pref = remoteContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		image_tatenaga = pref.getBoolean("tatenaga", true);
		System.out.println("get tatenaga: " + image_tatenaga);

		// Every surface change reloads all textures. The change flags are then cleared so the next
		// onDrawFrame does not reload again straight away.
		loadTextures(gl);
		Global.bgChanged = false;
		Global.kanmusuChanged = false;
		Global.previewChanged = false;
	}

	public boolean portrait;

	/**
	 * Deletes all textures through TextureManager, loads the seven bubble textures into slots 0 to
	 * 6 (slot 0 uses the none drawable), then loads the character textures and one background
	 * chosen by Global.freeBgFlag.
	 */
	private void loadTextures(GL10 gl) {
		System.out.println("loadTex");
		TextureManager.deleteAll(gl);
		Resources res = mContext.getResources();
		bs.mBubbleTexture[0] = GraphicUtil.loadTexture(gl, res, R.drawable.none);
		bs.mBubbleTexture[1] = GraphicUtil
				.loadTexture(gl, res, R.drawable.bubble1);
		bs.mBubbleTexture[2] = GraphicUtil
				.loadTexture(gl, res, R.drawable.bubble2);
		bs.mBubbleTexture[3] = GraphicUtil
				.loadTexture(gl, res, R.drawable.bubble3);
		bs.mBubbleTexture[4] = GraphicUtil
				.loadTexture(gl, res, R.drawable.bubble4);
		bs.mBubbleTexture[5] = GraphicUtil
				.loadTexture(gl, res, R.drawable.bubble5);
		bs.mBubbleTexture[6] = GraphicUtil
				.loadTexture(gl, res, R.drawable.bubble6);

		loadKanmusTexture(gl);
		if (Global.freeBgFlag) {
			selectFreeBg(gl);
		} else {
			selectTempleteBg(gl);
		}
	}

	/**
	 * Compares the stored name with both the Japanese and the English name at index kanmusNum. On
	 * a match it loads that index's two texture ids into slot num-1 (num is 1-based) and returns
	 * true.
	 */
	private boolean searchKanmusu(String kanmus, int num, int kanmusNum,
			Resources res, GL10 gl) {
		if (kanmus.equals(Global.kanmusu[kanmusNum])
				|| kanmus.equals(Global.kanmusuEng[kanmusNum])) {
			System.out.println(num + ",," + kanmusNum);
			bs.mKanmusTexture[num - 1] = GraphicUtil.loadTexture(gl, res,
					Global.kanmusuTextureID[kanmusNum][0]);
			bs._mKanmusTexture[num - 1] = GraphicUtil.loadTexture(gl, res,
					Global.kanmusuTextureID[kanmusNum][1]);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For each character slot, reads preference "kanmusu"+i and resolves it. Three fixed names map
	 * directly to drawables. The "none" string gives an empty texture with the bubble still shown,
	 * and "none_bubble" hides the bubble by setting exist to false. Any other name is looked up
	 * through searchKanmusu.
	 */
	private void loadKanmusTexture(GL10 gl) {
		Resources res = mContext.getResources();
		Context remoteContext = null;
		try {
			remoteContext = mContext
					.createPackageContext(
							"jp.lorvonor.kanmusububblewallpaper",
							Context.CONTEXT_RESTRICTED);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences pref = remoteContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		if (!pref.getBoolean("paid", false)) {
			pref.getString("kanmusu11", "").equals("");
		}
		// i is 1-based because the preference keys start at kanmusu1; array slots are i-1.
		for (int i = 1; i < bs.mKanmusTexture.length + 1; i++) {
			String lang = Locale.getDefault().getLanguage();
			if (pref.getString("kanmusu" + i, Global.kanmusu[i - 1]).equals(
					"Destroyer Hubuki(吹雪)")) {
				bs.mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.fubuki);
				bs._mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.fubuki_);
				bs.mBubble[i - 1].exist = true;
			} else if (pref
					.getString("kanmusu" + i, Global.kanmusu[i - 1]).equals(
							"Aircraft carrier Souryuu(蒼龍)")) {
				bs.mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.souryuu);
				bs._mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.souryuu_);
				bs.mBubble[i - 1].exist = true;
			} else if (pref.getString("kanmusu" + i, Global.kanmusu[i - 1])
					.equals("Battleship\u3000Yamato(大和)")) {
				bs.mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.yamato);
				bs._mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.yamato_);
				bs.mBubble[i - 1].exist = true;

			} else if (pref.getString("kanmusu" + i, Global.kanmusu[i - 1])
					.equals(mContext.getString(R.string.none))) {
				bs.mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.none);
				bs._mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.none);
				bs.mBubble[i - 1].exist = true;
			} else if (pref.getString("kanmusu" + i, Global.kanmusu[i - 1])
					.equals(mContext.getString(R.string.none_bubble))) {
				bs.mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.none);
				bs._mKanmusTexture[i - 1] = GraphicUtil.loadTexture(gl, res,
						R.drawable.none);
				bs.mBubble[i - 1].exist = false;
			} else {
				// The default name comes from Global.kanmusu under a Japanese locale and from
				// Global.kanmusuEng otherwise. searchKanmusu accepts either language, so a name
				// stored in either one resolves. If no index matches, the slot gets no texture and
				// its exist flag is left unchanged.
				if (lang.equals("ja")) {

					for (int j = 0; j < Global.kanmusu.length; j++) {
						String ka = pref.getString("kanmusu" + i,
								Global.kanmusu[i - 1]);
						if (searchKanmusu(ka, i, j, res, gl)) {
							bs.mBubble[i - 1].exist = true;
							break;
						}
					}
				} else {
					for (int j = 0; j < Global.kanmusu.length; j++) {
						String ka = pref.getString("kanmusu" + i,
								Global.kanmusuEng[i - 1]);
						if (searchKanmusu(ka, i, j, res, gl)) {
							bs.mBubble[i - 1].exist = true;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Texture id of the template background.
	 */
	private int mBgTexture;
	private int freeBgTexture;
	/**
	 * Fixed id passed to loadTexture2 for the free background; it is deleted before either
	 * background is loaded.
	 */
	private int freeResId = 488;
	boolean bgTexture = false;

	/**
	 * Deletes both background textures, loads temp.png as a texture under freeResId, and marks the
	 * free background as selected.
	 */
	public void selectFreeBg(GL10 gl) {
		TextureManager.deleteTexture(gl, freeResId);
		TextureManager.deleteTexture(gl, mBgTexture);
		Bitmap bitmap;
		System.out
				.println("Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES):"
						+ Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		System.out
				.println("context.getExternalFilesDir(Environment.DIRECTORY_PICTURES):"
						+ mContext
								.getExternalFilesDir(Environment.DIRECTORY_PICTURES));

		// Looks first in the app-specific Pictures directory under the app name. If that file is
		// missing, it decodes the same relative path under the public Pictures directory.
		String path = mContext
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
				+ "/"
				+ Global.service.getString(R.string.app_name) + "/temp.png";
		File file = new File(path);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			bitmap = BitmapFactory
					.decodeFile(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
							+ "/"
							+ Global.service.getString(R.string.app_name)
							+ "/temp.png");
		}
		freeBgTexture = GraphicUtil.loadTexture2(gl, bitmap, freeResId);
		selectFreeBg = true;
	}

	/**
	 * Deletes both background textures and loads bg00 to bg26 according to Global.bgNum. For a
	 * value outside 0 to 26 no case matches and mBgTexture is not reassigned.
	 */
	public void selectTempleteBg(GL10 gl) {
		Resources res = mContext.getResources();
		TextureManager.deleteTexture(gl, mBgTexture);
		TextureManager.deleteTexture(gl, freeResId);
		bgTexture = true;
		switch (Global.bgNum) {
		case 0:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg00);
			break;
		case 1:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg01);
			break;
		case 2:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg02);
			break;
		case 3:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg03);
			break;
		case 4:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg04);
			break;
		case 5:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg05);
			break;
		case 6:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg06);
			break;
		case 7:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg07);
			break;
		case 8:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg08);
			break;
		case 9:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg09);
			break;
		case 10:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg10);
			break;
		case 11:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg11);
			break;
		case 12:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg12);
			break;
		case 13:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg13);
			break;
		case 14:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg14);
			break;
		case 15:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg15);
			break;
		case 16:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg16);

			break;
		case 17:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg17);

			break;
		case 18:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg18);

			break;
		case 19:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg19);

			break;
		case 20:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg20);
			break;
		case 21:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg21);
			break;
		case 22:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg22);
			break;
		case 23:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg23);
			break;
		case 24:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg24);
			break;
		case 25:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg25);
			break;
		case 26:
			mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.bg26);
			break;
		}
		// From here on, onDrawFrame draws mBgTexture instead of the free background.
		selectFreeBg = false;
	}
}
