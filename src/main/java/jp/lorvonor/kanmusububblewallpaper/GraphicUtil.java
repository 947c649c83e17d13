/*
 * Turns bitmaps into GL textures and draws them as quads. Both loaders go through upload, which
 * makes one texture name, binds it, copies the bitmap with linear filtering and leaves it bound;
 * they differ only in the key they register in TextureManager. drawTexture binds a texture, draws
 * a tinted four-vertex triangle strip from direct buffers, then turns texturing and both client
 * arrays off again, so each call leaves that state off.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads bitmaps as GL textures and draws textured quads with GL 1.x calls.
 */
public class GraphicUtil {
	/**
	 * Shared by every draw. The bottom corners get t=1 and the top corners t=0, so the bitmap's
	 * first row lands at the top of the quad when y grows upward.
	 */
	private static final FloatBuffer TEX_COORDS = floatBuffer(new float[] { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f });

	/**
	 * Decodes the drawable at its own size, unscaled by density. The texture is registered under
	 * its own name.
	 */
	public static int loadTexture(GL10 gl, Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, decodeResource scales the bitmap to the screen density.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
		int texture = upload(gl, bitmap);
		TextureManager.addTexture(texture, texture);
		return texture;
	}

	/**
	 * Registered under the caller's key rather than its GL name, so it can be deleted by that key.
	 */
	public static int loadTexture2(GL10 gl, Bitmap bitmap, int key) {
		int texture = upload(gl, bitmap);
		TextureManager.addTexture(key, texture);
		return texture;
	}

	private static int upload(GL10 gl, Bitmap bitmap) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The default minifying filter uses mipmaps; with only level 0 uploaded, the texture would
		// not be usable without this line.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		return textures[0];
	}

	/**
	 * Draws the texture on a quad centred at (x, y); width and height are its full sizes.
	 */
	public static void drawTexture(GL10 gl, float x, float y, float width, float height,
			int texture, float r, float g, float b, float a) {
		// Example: x=0, y=0, width=2 and height=1 give corners from (-1,-0.5) to (1,0.5).
		float hw = width / 2f, hh = height / 2f;
		float[] vertices = { x - hw, y - hh, x + hw, y - hh, x - hw, y + hh, x + hw, y + hh };
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// A new buffer is made on each call, because the corners change with x and y.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floatBuffer(vertices));
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEX_COORDS);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(r, g, b, a);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// GL reads client arrays from native memory, hence a direct buffer in native byte order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// put leaves the position at the end, so it is reset for GL to read from the first value.
		buffer.put(values).position(0);
		return buffer;
	}
}
