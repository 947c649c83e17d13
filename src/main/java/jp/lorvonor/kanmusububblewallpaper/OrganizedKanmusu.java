/*
 * Shows an editable fleet of numbered slots whose names live in the "data" SharedPreferences under
 * keys "kanmusu1" to "kanmusuN", each drawn as an icon and label through KanmusuListAdapter.
 * Tapping a slot opens KanmusList, and the returned choice is written to that slot's key before
 * the list is rebuilt. The random button refills every slot through Global.randomFormation, and
 * the checkbox stores the daily-random flag. When Global.adExist is set, a banner is added and
 * interstitial ads load after the ads SDK starts; one is shown on return from KanmusList.
 */
package jp.lorvonor.kanmusububblewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrganizedKanmusu extends Activity implements View.OnClickListener{
	Locale locale = Locale.getDefault();
	SharedPreferences sp=null;
	SharedPreferences.Editor editor=null;
	private InterstitialAd interstitialAd;
	private AdView adView;
	private FrameLayout fl;
	/**
	 * Slot count, which is also the highest key suffix read or written; it must be final before
	 * the list is built or randomEdit runs.
	 */
	private int kanmusuNum = 6;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.organized_preference);
		// This comes before the list loop below, so paid builds read and show slots 1 to 12.
		if(Global.paid) kanmusuNum = 12;
		//ランダムで編成ボタンのイベント
		this.findViewById(R.id.random_edit_button).setOnClickListener(this);
		
		//ＳＰの取得
		sp=getSharedPreferences("data",MODE_MULTI_PROCESS);
		// One editor is shared by every writer in this class, and each change path ends in its own
		// commit.
		editor=sp.edit();
		
		//毎日ランダムの設定
		CheckBox ckb = this.findViewById(R.id.random_day_edit_checkbox);
		ckb.setChecked(sp.getBoolean("dailyRandomEnabled", false));
		ckb.setOnCheckedChangeListener((buttonView, isChecked) -> {
	        editor.putBoolean("dailyRandomEnabled", isChecked);
	        if(isChecked){
	        	// Locale.US keeps the eight-digit year-month-day string in ASCII digits.
	        	// Unchecking the box leaves the earlier stored date in place.
	        	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
				String currentDate = sdf.format(new Date());
				editor.putString("dailyRandomLastDate", currentDate);
	        }
	        editor.commit();
		});
		//艦娘を取得して表示
		ArrayList<KanmusuListItem> array = new ArrayList<KanmusuListItem>();
		// Slots are numbered from 1, so i=0 reads key "kanmusu1".
		for(int i=0;i<kanmusuNum;i++) setKanmusu(sp,array,i+1);
		ListView lv = this.findViewById(R.id.listView1);
		ListAdapter adapter=new KanmusuListAdapter(this, R.layout.organized_preference_item, array);
		lv.setAdapter(adapter);
		
		//要素を選択したら
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {				 
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent intent = new Intent(getApplicationContext(), KanmusList.class);
                // The 0-based row position is sent as a string; onActivityResult reads it back
                // from the "id" extra and adds 1.
                intent.putExtra("ID", position+"");
                startActivityForResult(intent, 123);
            }
        });
		
		//AD
		if(Global.adExist){
			adView = new AdView(getApplicationContext());//アドビューの作成
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			fl=new FrameLayout(getApplicationContext());//フレームを作成
			FrameLayout.LayoutParams adViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//アドビューのレイアウトを設定
			adViewParam.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;//アドビューのレイアウトを設定
			addContentView(adView, adViewParam);//アドビューをアクティビティに追加
			fl.setLayoutParams(adViewParam);
			
			// The interstitial load waits until SDK initialization completes.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
	            @Override
	            public void onInitializationComplete(InitializationStatus initializationStatus) {
	                loadInterstitialAd();
	            }
	        });
		}
	}
	
	/**
	 * インタースティシャル広告を登録します
	 */
	private void loadInterstitialAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        // showInterstitial consumes this field. If loading fails, the field keeps
                        // its value, which is null after a show, so no ad appears until a later
                        // load succeeds.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                    }
                });
	}
	
	/**
	 * 艦娘をランダム編成します
	 * @param japanese
	 * @param rand
	 */
	private void randomEdit(boolean japanese, Random rand){
		// The japanese flag picks the same name array that setKanmusu matches against, so the
		// stored names can be found again.
		Global.randomFormation(editor, kanmusuNum, rand, japanese);
	}
	
	/**
	 * 艦娘リストから戻ってきた場合
	 */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode==123){
	    	if(resultCode == RESULT_OK){
			    Bundle extras = data.getExtras();
			    // This turns the 0-based position into the slot key, for example position 2 writes
			    // "kanmusu3".
			    int insID = Integer.parseInt(extras.getString("id"));
			    insID++;
			    System.out.println(extras.getString("id")+","+extras.getInt("return"));
			    //Intentからデータを取得して訳する
			    if(extras.getInt("return")>-1){
			    	// The stored name is in the current locale's language. setKanmusu matches it
			    	// only against that same locale's array.
			    	if(locale.getLanguage().equals("ja")){
			    		editor.putString("kanmusu"+insID, Global.kanmusu[extras.getInt("return")]);
			    	}else{
			    		editor.putString("kanmusu"+insID, Global.kanmusuEng[extras.getInt("return")]);
			    	}
			    }else if(extras.getInt("return")==-1){
			    	editor.putString("kanmusu"+insID, getString(R.string.none));
			    }else if(extras.getInt("return")==-2){
			    	editor.putString("kanmusu"+insID, getString(R.string.none_bubble));
			    }
			    editor.commit();
			    
			    //艦娘編成を再設定
			    ArrayList<KanmusuListItem> array = new ArrayList<KanmusuListItem>();
			    ListAdapter adapter=new KanmusuListAdapter(this, R.layout.organized_preference_item, array);
			    
			    // The list is rebuilt from the committed preferences, so it shows exactly what was
			    // stored.
			    for(int i=0;i<kanmusuNum;i++) setKanmusu(sp,array,i+1);

				ListView lv = this.findViewById(R.id.listView1);
				lv.setAdapter(adapter);
			    // This is set so code reading Global.kanmusuChanged sees that the formation
			    // changed.
			    Global.kanmusuChanged = true;
			}
	    	// This runs for any result of request 123, including a cancel. Odds 0 means an ad is
	    	// shown whenever one is loaded.
	    	if(Global.adExist){
		    	//艦隊一覧から戻ってきたらインタースティシャル広告を表示する
		    	showInterstitial(0);
	    	}
	    }
	          
	}
	
	/**
	 * インタースティシャル広告を表示します
	 */
	public void showInterstitial(int odds) {
		// With odds 0 the show is always attempted. Otherwise it has a 1-in-odds chance, for
		// example odds 3 shows only when nextInt(3) returns 0. A negative value makes nextInt
		// throw.
		if(odds == 0){
			// This stays null until onAdLoaded stores an ad, so nothing shows before loading
			// finishes. An ad shows once: it is dropped and the next one requested.
			if (interstitialAd != null) { interstitialAd.show(this); interstitialAd = null; loadInterstitialAd(); }
		}else{
			Random rand = new Random();
			if(rand.nextInt(odds)==0){
				if (interstitialAd != null) { interstitialAd.show(this); interstitialAd = null; loadInterstitialAd(); }
			}
		}
    }

	/**
	 * 広告を表示します
	 */
	@Override
	public void onResume() {
		// adView exists only when Global.adExist is set, so every lifecycle call on it is guarded
		// by that flag.
		if(Global.adExist)adView.resume();
		super.onResume();
	}
	
	/**
	 * 広告を停止します
	 */
	@Override
	public void onPause() {
		if(Global.adExist){
			adView.pause();
			fl.removeView(adView);
		}
		super.onPause();
	}

	/**
	 * 広告を停止します
	 */
	@Override
	public void onDestroy() {
		if(Global.adExist){
			adView.destroy();
			fl.removeView(adView);
		}
	    super.onDestroy();
	}
	
	/**
	 * SPから名前を取得してリストに追加する
	 * @param sp SharedPreference
	 * @param array 艦隊のArrayList
	 * @param i ID
	 */
	public void setKanmusu(SharedPreferences sp,ArrayList<KanmusuListItem> array,int i){
		// A missing key yields the literal "null", which matches no name, so the slot gets the
		// none drawable.
		String name = sp.getString("kanmusu"+i, "null");
		String text = i +":" +name;
		String[] kanmusuList;
		// Names are stored in the current locale's language. A name saved under the other language
		// finds no match and shows the none image.
		if(locale.getLanguage().equals("ja")){
			kanmusuList = Global.kanmusu;
		}else{
			kanmusuList = Global.kanmusuEng;
		}
		int index=-1;
		for(int j=0;j<Global.kanmusu.length;j++){
			if(name.equals(kanmusuList[j])){
				index = j;
				break;
			}
		}
		Bitmap bmp =null;
        if(index>-1){
        	// The first texture of the matched entry serves as the list icon.
        	bmp = BitmapFactory.decodeResource(getResources(), Global.kanmusuTextureID[index][0]);
        }else{
        	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.none);
        }
		array.add(new KanmusuListItem(bmp, text));
	}

	/**
	 * ランダム編成ボタンを押した場合
	 */
	@Override
	public void onClick(View v) {
		// Only the random button registers this listener, so v is not checked.
		Random rand = new Random();
		if(locale.getLanguage().equals("ja")){
			randomEdit(true,rand);
		}else{
			randomEdit(false,rand);
		}
		// randomFormation writes through the shared editor, and this commit persists those writes
		// before the list reads them back.
		editor.commit();
		//艦隊を再設定
		ArrayList<KanmusuListItem> array = new ArrayList<KanmusuListItem>();
	    ListAdapter adapter=new KanmusuListAdapter(this, R.layout.organized_preference_item, array);
	    for(int i=0;i<kanmusuNum;i++) setKanmusu(sp,array,i+1);
		ListView lv = this.findViewById(R.id.listView1);
		lv.setAdapter(adapter);
	    Global.kanmusuChanged = true;
	}

}
