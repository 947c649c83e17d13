/*
 * Fills rows of the given layout, which must hold an ImageView item_image and a TextView
 * item_text, from KanmusuListItems.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fills the row layout with each item's image and text.
 */
public class KanmusuListAdapter extends ArrayAdapter<KanmusuListItem> {
	private final int layoutId;

	public KanmusuListAdapter(Context context, int layoutId, ArrayList<KanmusuListItem> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both of its views are overwritten below, so nothing
		// from the earlier item stays. The false leaves attaching the row to the list.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		KanmusuListItem item = getItem(position);
		((ImageView) row.findViewById(R.id.item_image)).setImageBitmap(item.image);
		((TextView) row.findViewById(R.id.item_text)).setText(item.text);
		return row;
	}
}
