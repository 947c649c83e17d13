package jp.lorvonor.kanmusububblewallpaper;

import android.graphics.Bitmap;

/**
 * One list row: an image and its text.
 */
public class KanmusuListItem {
	public final Bitmap image;
	public final String text;

	public KanmusuListItem(Bitmap image, String text) {
		this.image = image;
		this.text = text;
	}
}
