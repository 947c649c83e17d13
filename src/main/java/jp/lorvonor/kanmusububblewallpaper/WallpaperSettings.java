/*
 * Settings screen: three buttons open the background grid, fleet and donation screens, and the
 * fourth asks another app for an image. onActivityResult copies the picked image to temp.png under
 * the app's external pictures folder. It then records in the shared "data" preferences that the
 * own picture is the background and whether it is taller than wide, and sets Global.bgChanged.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The wallpaper's settings screen: background grid, own picture, fleet and donation.
 */
public class WallpaperSettings extends Activity implements View.OnClickListener {
	/**
	 * The request code that onActivityResult matches.
	 */
	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		findViewById(R.id.settings_bg_button).setOnClickListener(this);
		findViewById(R.id.settings_free_bg_button).setOnClickListener(this);
		findViewById(R.id.settings_fleet_button).setOnClickListener(this);
		findViewById(R.id.settings_donation_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.settings_bg_button) {
			startActivity(new Intent(this, BgGrid.class));
		} else if (id == R.id.settings_free_bg_button) {
			// Any app that can return an image may answer; its answer arrives in onActivityResult
			// with PICK_IMAGE.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
		} else if (id == R.id.settings_fleet_button) {
			startActivity(new Intent(this, OrganizedKanmusu.class));
		} else if (id == R.id.settings_donation_button) {
			startActivity(new Intent(this, Donation.class));
		}
	}

	/**
	 * Stores the picked picture as PNG where MyRenderer.selectFreeBg reads it, with its
	 * orientation in "tatenaga".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, another request or a missing answer stores nothing.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				getString(R.string.app_name));
		dir.mkdirs();
		Bitmap bitmap;
		// Both streams are closed here, even on failure.
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(new File(dir, "temp.png"))) {
			// The image is decoded in full and written again as PNG, whatever its format was; PNG
			// ignores the quality value.
			bitmap = BitmapFactory.decodeStream(in);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// On a read or write error the preferences are left unchanged, so the previous
			// background stays.
			Log.e("WallpaperSettings", "picture not stored", e);
			return;
		}
		// MODE_MULTI_PROCESS, because the wallpaper service reads this same file in readSettings.
		SharedPreferences.Editor editor = getSharedPreferences("data", MODE_MULTI_PROCESS).edit();
		editor.putBoolean("freeBgFlag", true);
		// Example: a 1080x1920 picture stores true and an 8x4 one false; equal sides count as
		// wide.
		editor.putBoolean("tatenaga", bitmap.getHeight() > bitmap.getWidth());
		editor.commit();
		// A new picture is reloaded even when the own picture was already the background.
		Global.bgChanged = true;
	}
}
