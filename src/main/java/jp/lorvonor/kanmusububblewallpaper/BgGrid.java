/*
 * Shows a grid of background thumbnails and saves the tapped one as the chosen background in the
 * shared "data" preferences, then closes the screen. onCreate attaches the inner BgAdapter to the
 * GridView and sends every item click to select. When Global.adExist is set, onCreate also builds
 * a bottom-centred banner AdView, and the lifecycle callbacks resume, pause and destroy it. The
 * adapter has one item per entry of mThumbIds and uses the position as both item and id, so the
 * value stored is the grid index. Each cell's image is set by a SetImageTask once the task
 * finishes.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BgGrid extends Activity {
	
	FrameLayout fl;		// Layout to use for AdView
	/**
	 * Application context set in onCreate; getView builds every cell with it, so the adapter needs
	 * onCreate to have run first.
	 */
	Context mContext;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_grid);
		mContext = getApplicationContext();
		GridView gridView = findViewById(R.id.bgGrid);
		BgAdapter imgAdapter = new BgAdapter();
		gridView.setAdapter(imgAdapter);
		// The lambda captures imgAdapter, so a tap on cell n calls select(n), which writes the
		// preferences and finishes the activity.
		gridView.setOnItemClickListener((parent, view, position, id) -> imgAdapter.select(position));
		// =================================
		// AdMob operating region
		// =================================
		// Create AdView.
		// Add AdMob of BANNER type to layout.
		if (Global.adExist) {
			// adView is created only under Global.adExist, and onResume, onPause and onDestroy
			// test the same flag before using it, because the field stays null otherwise.
			adView = new AdView(getApplicationContext());
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adView.setAdSize(AdSize.BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			fl = new FrameLayout(getApplicationContext());
			LayoutParams adParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			// addContentView places the banner over the layout set from bg_grid instead of
			// replacing it, and the gravity pins it to the bottom centre.
			addContentView(adView, adParams);
			fl.setLayoutParams(adParams);
		}
	}
	
    /**
     * Null unless Global.adExist was true when onCreate ran.
     */
    private AdView adView;

    @Override
    public void onResume() {
		if (Global.adExist) {
			adView.resume();
		}
        super.onResume();
  
    }
    
    @Override
    public void onPause() {
		if (Global.adExist) {
        adView.pause();
        fl.removeView(adView);
		}
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
		if (Global.adExist) {
        adView.destroy();
        fl.removeView(adView);
		}
        super.onDestroy();
    } 
    
	// =================================
	// GridView 
	// =================================
	public class BgAdapter extends BaseAdapter {
		int bgCnt = 0;    // Background counter
		
		/**
		 * Thumbnails in grid order, 27 entries, so select can only store positions 0 to 26.
		 */
		private Integer[] mThumbIds = {
				R.drawable.thumb_bg00, R.drawable.thumb_bg01,
				R.drawable.thumb_bg02, R.drawable.thumb_bg03,
				R.drawable.thumb_bg04, R.drawable.thumb_bg05,
				R.drawable.thumb_bg06, R.drawable.thumb_bg07,
				R.drawable.thumb_bg08, R.drawable.thumb_bg09,
				R.drawable.thumb_bg10, R.drawable.thumb_bg11,
				R.drawable.thumb_bg12, R.drawable.thumb_bg13,
				R.drawable.thumb_bg14, R.drawable.thumb_bg15,
				R.drawable.thumb_bg16, R.drawable.thumb_bg17,
				R.drawable.thumb_bg18, R.drawable.thumb_bg19,
				R.drawable.thumb_bg20, R.drawable.thumb_bg21,
				R.drawable.thumb_bg22, R.drawable.thumb_bg23,
				R.drawable.thumb_bg24, R.drawable.thumb_bg25,
				R.drawable.thumb_bg26
		};
		
		@Override
		public int getCount() {
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, not a drawable id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A tap saves the position as the chosen background, sets "tatenaga", clears
		 * "freeBgFlag" and finishes the activity.
		 */
		public void select(int position) {
			// The "data" file is opened with MODE_MULTI_PROCESS, the flag for preferences that are
			// read from more than one process.
			SharedPreferences pref = getSharedPreferences("data", MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			System.out.println("set bg : " + position);
			editor.putBoolean("tatenaga", true);
			editor.putInt("list_key", position);
			editor.putBoolean("freeBgFlag", false);
			// commit writes synchronously, so the values are stored before finish() closes the
			// screen.
			editor.commit();
			finish();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
            // A new 300x300 pixel cell is built on every call; AbsListView.LayoutParams is the
            // type GridView children need.
            ImageView imageView = new ImageView(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(300,300);
            imageView.setLayoutParams(params);
            // Example: for position 3 the task records 3 and then shows mThumbIds[3], which is
            // thumb_bg03.
            new SetImageTask(imageView).execute(position);
            
            return imageView;
		}
		
        class SetImageTask extends AsyncTask<Integer, Void, Void>{
            ImageView imageView;
            int position;
            public SetImageTask(ImageView iv){
                imageView = iv;
            }
            
            @Override
            protected Void doInBackground(Integer... params) {
                // Only the position is recorded here; the image is set in onPostExecute, which
                // runs on the UI thread where views may be changed.
                position = params[0];
                return null;
            }
            
            @Override
            protected void onPostExecute(Void res){
                imageView.setImageResource(mThumbIds[position]);
            }
        }
	}
}
