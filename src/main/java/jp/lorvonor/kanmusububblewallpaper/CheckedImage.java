/*
 * Holds a checked flag, a fixed drawable resource id and a separately settable long bitmap id,
 * read and changed through getters and setters.
 */
package jp.lorvonor.kanmusububblewallpaper;

public class CheckedImage{
    
    /**
     * The constructor does not set this, so it stays 0 until setBitmapId is called.
     */
    private long mBitmapId;
    private boolean mChecked;
    private int resId;

    public boolean getChecked(){
        return mChecked;
    }

    public void setChecked(boolean checked){
        mChecked = checked;
    }

    public long getBitmapId(){
        return mBitmapId;
    }

    public void setBitmapId(long id){
        mBitmapId = id;
    }
    
    public int getResId(){
        return resId;
    }
    
    public CheckedImage(boolean checked, int res) {
        mChecked = checked;
        resId = res;
    }
    
}
