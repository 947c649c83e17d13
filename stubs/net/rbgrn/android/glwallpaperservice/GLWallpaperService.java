/*
 * Stand-in for the open-source GLWallpaperService library, which no registry here serves. It keeps
 * the library's calls: a GLEngine is given a Renderer and calls its onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame. GL itself (a renderer and a device) is not rebuilt: there is no
 * EGL and no GL thread; the renderer is called on the caller's thread with RecordingGL, a GL10
 * stand-in that hands out texture names and keeps the calls it gets, so a frame can be read.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLWallpaperService extends WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	/** A GL10 that draws nothing: each call is kept as its name and arguments, e.g. "glBindTexture[3553, 4]". */
	public static class RecordingGL implements InvocationHandler {
		public final List<String> calls = new ArrayList<String>();
		public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, this);
		private int nextTextureName = 1;

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			if (method.getName().equals("glGenTextures")) {
				int[] names = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					names[(Integer) args[2] + i] = nextTextureName++;
				}
			}
			calls.add(method.getName() + (args == null ? "[]" : Arrays.deepToString(args)));
			return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
		}
	}

	public class GLEngine extends Engine {
		public final RecordingGL device = new RecordingGL();
		private Renderer renderer;

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		public void requestRender() {
			renderer.onDrawFrame(device.gl);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			renderer.onSurfaceCreated(device.gl, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderer.onSurfaceChanged(device.gl, width, height);
		}

		/** The host answers this once it has attached the engine; an engine that no host attached is no preview. */
		@Override
		public boolean isPreview() {
			try {
				return super.isPreview();
			} catch (NullPointerException notAttached) {
				return false;
			}
		}
	}
}
