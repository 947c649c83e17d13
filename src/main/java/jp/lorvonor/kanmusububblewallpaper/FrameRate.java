/*
 * Measures frames per second: each call to count adds one frame, and once a second or more has
 * passed the count is divided by the elapsed time.
 */
package jp.lorvonor.kanmusububblewallpaper;

public class FrameRate{
	private long basetime;
	private int count;
	private float framerate;
	public FrameRate(){
		basetime = System.currentTimeMillis();
	}
	/**
	 * Returns 0 until the first window of at least one second has closed.
	 */
	public float getFrameRate(){
		return framerate;
	}
	public void count(){
		count++;
		long now = System.currentTimeMillis();
		long progress = now-basetime;
		if(progress>=1000){
			// Example: 30 calls over 1200 ms give 30 * 1000 / 1200 = 25 fps; the window then
			// restarts at now with the count at zero.
			framerate = count * 1000 / (float)(now - basetime);
			basetime = now;
			count = 0;
		}
	}
}
