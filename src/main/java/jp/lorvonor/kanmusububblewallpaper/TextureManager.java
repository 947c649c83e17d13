package jp.lorvonor.kanmusububblewallpaper;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Registry of the GL textures GraphicUtil loaded, by key: a resource texture under its own name,
 * the free background under the key it was given.
 */
public class TextureManager {
	private static final Map<Integer, Integer> mTextures = new HashMap<Integer, Integer>();

	public static void addTexture(int key, int texture) {
		mTextures.put(key, texture);
	}

	public static void deleteTexture(GL10 gl, int key) {
		Integer texture = mTextures.remove(key);
		if (texture != null) {
			gl.glDeleteTextures(1, new int[] { texture }, 0);
		}
	}

	public static void deleteAll(GL10 gl) {
		for (int texture : mTextures.values()) {
			gl.glDeleteTextures(1, new int[] { texture }, 0);
		}
		mTextures.clear();
	}
}
