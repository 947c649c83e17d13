package jp.lorvonor.kanmusububblewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The character picker for one fleet slot. It answers with the slot it was given ("id") and the
 * choice ("return"): a character's index in Global, -1 for none, -2 for none_bubble.
 */
public class KanmusList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String slot = getIntent().getStringExtra("ID");
		String[] names = Locale.getDefault().getLanguage().equals("ja") ? Global.kanmusu
				: Global.kanmusuEng;
		ArrayList<KanmusuListItem> array = new ArrayList<KanmusuListItem>();
		Bitmap none = BitmapFactory.decodeResource(getResources(), R.drawable.none);
		array.add(new KanmusuListItem(none, getString(R.string.none)));
		array.add(new KanmusuListItem(none, getString(R.string.none_bubble)));
		for (int i = 0; i < Global.kanmusu.length; i++) {
			array.add(new KanmusuListItem(BitmapFactory.decodeResource(getResources(),
					Global.kanmusuTextureID[i][0]), names[i]));
		}
		ListView lv = new ListView(this);
		lv.setAdapter(new KanmusuListAdapter(this, R.layout.organized_preference_item, array));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("id", slot);
				// Rows 0 and 1 are none and none_bubble; row 2 is character 0.
				data.putExtra("return", position == 0 ? -1 : position == 1 ? -2 : position - 2);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(lv);
	}
}
