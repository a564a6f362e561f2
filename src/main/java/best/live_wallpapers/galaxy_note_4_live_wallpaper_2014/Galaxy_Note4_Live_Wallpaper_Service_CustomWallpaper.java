/*
 * Runs a live wallpaper that plays an animated GIF as the background and draws falling flowers,
 * rain and two kinds of drops over it. Each engine redraws one frame in animGIF and reposts itself
 * every 40 ms on the shared handler while visible. Visibility, surface and offset changes also
 * start a redraw. Preference changes update the engine's fields and clear particle lists. One
 * shared MediaPlayer loops a sound while a visible engine has sound enabled.
 */
package best.live_wallpapers.galaxy_note_4_live_wallpaper_2014;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper extends WallpaperService {
	/**
	 * Static, so one player is shared by every engine of the service. A visible engine replaces
	 * it, a hidden engine releases it, and the service releases it in onDestroy.
	 */
	static MediaPlayer mp;
	
	@Override
	public Engine onCreateEngine() {
		// Stays null when the GIF resource cannot be opened, so the service then returns no
		// engine.
		AnimGIFEngine engine = null;
		try {
			engine = new AnimGIFEngine();  
		} catch (IOException ignore) {}
		return engine;
	}

	

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mp != null) {
            mp.release();
            mp = null;
        }
	}



	class AnimGIFEngine extends Engine 
			implements GestureDetector.OnGestureListener, SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Never changed here; it is the scale mode passed to the helper's getCanvasScale on every
		 * frame.
		 */
		private String mImageScale = "Stretch to screen";

		/**
		 * Upper bound on each particle list; a new particle is added only while its list holds
		 * fewer than this.
		 */
		private static final int MAX_SIZE = 101;
		/**
		 * Number of flowers updated and drawn each frame, taken as min(amount, list size); the
		 * list itself still grows to MAX_SIZE.
		 */
		private int amount;
		private Paint paint;
		/**
		 * Frame counter that sets the spawn rhythm in drawPaper.
		 */
		private int count;
    	private Random rand;
    	private long mStart;
    	
    	private float touchX;
		private float touchY;
		private ArrayList<Flowers> flowerlist;
		private ArrayList<Rain> rainList;
		private ArrayList<Fallindrops> fallingDropList;
		private ArrayList<StaticdropDrop> staticDropList;
		private GestureDetector detector;
		private Bitmap flowerBitmap1;
		private Bitmap flowerBitmap3;
		private Bitmap flowerBitmap2;
		private Bitmap rainBitmap;
		private Bitmap flowerBitmap4;
		private int mDisplayWidth;
		private int mDisplayHeight;
		private int fallingamount;
		private int staticamount;
		private Bitmap smallStaticDropBitmap;
		private Bitmap bigStaticDropBitmap;
		private boolean soundplay;
		private String fallingdropFlag;
		private String flowerColorFlag;
		private String staticDropFlag;
		boolean showstatic;
		boolean showfalling;
		boolean showrain;
		boolean move = false;
		/**
		 * Built when the engine is constructed; it supplies screen size, background fill, GIF
		 * scale and GIF position.
		 */
		private CustomWallpaperHelper customWallpaperHelper=new CustomWallpaperHelper(getApplicationContext(),getResources());
		
		private final Movie mAnimGIF;
		private final int mAnimGIFDuration;
		private final int mAnimGIFWidth;
		private final int mAnimGIFHeight;
		private int mWhen;
		private final Runnable mAnimGIFRunnable;
		

		/**
		 * Decodes the raw GIF once and reads its duration and size into final fields. The finally
		 * block closes the stream even when decoding throws.
		 */
		public AnimGIFEngine() throws IOException {
			InputStream is = getResources().openRawResource(R.raw.wds);
			if (is == null) {
				throw new IOException("Unable to open R.raw.wds");
			}
			try {
				mAnimGIF = Movie.decodeStream(is);
				mAnimGIFDuration = mAnimGIF.duration();
			} finally {
				is.close();
			}
			mAnimGIFWidth = mAnimGIF.width();
			mAnimGIFHeight = mAnimGIF.height();
			// -1 marks playback as not started; the first tick replaces it with 0 and records the
			// start time.
			mWhen = -1;

			// A single runnable instance, so removeCallbacks in animGIF and onDestroy can cancel
			// exactly what was posted.
			mAnimGIFRunnable = new Runnable() {
				public void run() {
					animGIF();
				}
			};
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			
			paint = new Paint();
			paint.setAntiAlias(true);
			
			// Starts at -1 so the first drawPaper raises it to 0, and a frame with count 0 passes
			// both the %10 and %5 spawn tests.
			count = -1;
			detector = new GestureDetector(this);
			// -1 means no touch has been recorded yet.
			touchX=-1;
			touchY=-1;
			rainList=new ArrayList<Rain>();
			fallingDropList=new ArrayList<Fallindrops>();
			staticDropList=new ArrayList<StaticdropDrop>();
			flowerlist=new ArrayList<Flowers>();
			

			flowerBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.flower11);		
			 flowerBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.flower22);
		 flowerBitmap3=BitmapFactory.decodeResource(getResources(),R.drawable.flower33);
		 flowerBitmap4=BitmapFactory.decodeResource(getResources(),R.drawable.flower44);
		 rainBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.raindrops_wallpaper_rainimage);
		 bigStaticDropBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.staticraindrop_big);
		 smallStaticDropBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.staticraindrop_small);
			rand=new Random();
			SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.this);
			// Lets onSharedPreferenceChanged keep the fields below current; onDestroy unregisters
			// it.
			prefs.registerOnSharedPreferenceChangeListener(this);
			String speedFlag = prefs.getString("flower_leaf_falling_speed", "20");
			String amountFlag = prefs.getString("flower_leaf_number", "50");
			
			Integer.parseInt(speedFlag);
			amount = Integer.parseInt(amountFlag);
			
			flowerColorFlag = prefs.getString("flower_leaf_color", "0");
			
			
			String fallingamountFlag = prefs.getString("fallingdrop_number", "10");
			fallingamount = Integer.parseInt(fallingamountFlag);
			
			String staticamountFlag = prefs.getString("staticdrop_number", "30");
			staticamount = Integer.parseInt(staticamountFlag);
			
			fallingdropFlag=prefs.getString("drop_selection", "0");
			showrain=prefs.getBoolean("showrain", true);
			showfalling=prefs.getBoolean("showfallingdrops", true);
			showstatic=prefs.getBoolean("showstaticdrops", true);
			staticDropFlag=prefs.getString("static_drop_selection", "0");
			
			
			
			 // Any sound value other than "0" turns the looping sound on.
			 soundplay=!prefs.getString("sound", "0").equals("0");
			 setTouchEventsEnabled(true);
			surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		}
		
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Cancels this engine's pending frame so the shared handler does not draw to a
			// destroyed engine.
			mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
			PreferenceManager.getDefaultSharedPreferences(Galaxy_Note4_Live_Wallpaper_Service_CustomWallpaper.this).unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				animGIF();
				if (soundplay) {
					// Addresses the raw sound resource by the app's package name and its resource
					// id.
					Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.sound);
		        	// The player that another engine (a preview) left playing is released first.
		        	if (mp != null) {
		        		mp.release();
		        	}
		        	mp = new MediaPlayer();
		            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		            try {
						mp.setDataSource(getApplicationContext(), uri);
					} catch (IllegalArgumentException | SecurityException | IllegalStateException ignore) {
						Toast.makeText(getApplicationContext(),"You might not set the URI correctly!", Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
					}
		            try {
						// The player must be prepared before start; a failure here is reported
						// only by a toast, and the player is not started.
						mp.prepare();
			            mp.start();
			            // Looping is set after start, so the sound repeats until the player is
			            // released.
			            mp.setLooping(true);
					} catch (IllegalStateException | IOException ignore) {
						
						Toast.makeText(getApplicationContext(),"You might not set the URI correctly!", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Stops the frame loop and releases the player while hidden; becoming visible restarts
				// the loop through animGIF and, with the sound on, makes a new player.
				mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
				if (mp != null) {
		            mp.release();
		            mp = null;
		        }
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Redraws at once so the new surface size shows without waiting for the next posted
			// frame.
			animGIF();
		}

		/** Handy method for determining the desired scale factor like CENTER_CROP */
		float getScaleDimension(BitmapFactory.Options opts, int reqW, int reqH) {
			// Scales the height to fill the display, then widens the ratio if the scaled width
			// falls short of twice the display width. Example: a 1080x1920 display with reqW 500
			// and reqH 1000 gives 1.92. Since 1.92*500 = 960 < 2160, the result becomes 2160/500 =
			// 4.32.
			float widthRatio = mDisplayHeight / (float)reqH;
			if (widthRatio * reqW < mDisplayWidth*2) {
				widthRatio = (mDisplayWidth*2) / (float)reqW; 
			}  
			return widthRatio; 
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
						float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			// Redraws when the home screen is scrolled.
			animGIF();
		}
		
		/** Advances the gif playback position based on elapsed time */
		void tick() {
			if (mWhen == -1) {
				mWhen = 0; 
				mStart = SystemClock.uptimeMillis();
			} else {
				// Wraps elapsed time into one GIF cycle. Example: a duration of 1000 ms and 2350
				// ms elapsed give mWhen = 350.
				long d = SystemClock.uptimeMillis() - mStart;
				mWhen = (int)(d % mAnimGIFDuration);
			}
		}

		void animGIFDraw(Canvas c) {
			// The background is filled first, so the GIF and particles draw over it.
			customWallpaperHelper.setBackground(c);
			// The save and restore around the scaled drawing keep the scale from applying to the
			// particles drawn afterwards in drawPaper.
			c.save();
			PointF mScale = customWallpaperHelper.getCanvasScale(mImageScale, mAnimGIFWidth, mAnimGIFHeight);
			c.scale(mScale.x, mScale.y);
			mAnimGIF.setTime(mWhen);
			// The position comes from the same scale, so it is in scaled canvas units.
			Point mPos = customWallpaperHelper.getImagePos(mScale, mAnimGIFWidth, mAnimGIFHeight);
			mAnimGIF.draw(c, mPos.x, mPos.y);
			c.restore();
		}
		
		private void drawPaper(Canvas canvas) {
		
    		// Each frame raises count by one. A flower spawns every 10th frame and each other kind
    		// every 5th frame. Example: at the 40 ms repost delay, that is at most one flower per
    		// 400 ms.
    		count++;
    		
    		if (count >= 10000) {
    			// 10000 is a multiple of both 10 and 5, so the reset keeps the spawn rhythm
    			// unbroken.
    			count = 0;
    		}
    		
    		if (count % 10 == 0 && flowerlist.size() < MAX_SIZE) {
    			Bitmap flowerBitmap = flowerBitmap1;
    			if (flowerColorFlag.equals("0")) {  
        			// nextInt(5) + 1 yields 1 to 5. Index 5 matches no case and keeps the default
        			// flowerBitmap1, so that flower is picked two times in five.
        			int index = rand.nextInt(5) + 1;
        			switch (index) {
        			case 1: flowerBitmap = flowerBitmap1;
        					break;
        			case 2: flowerBitmap = flowerBitmap2;
        					break;
        			case 3: flowerBitmap = flowerBitmap3;
        					break;
        			case 4: flowerBitmap = flowerBitmap4;
        					break;
     
        			}
    		}
    			else if (flowerColorFlag.equals("1")) { 
    				flowerBitmap = flowerBitmap1;
        		} else if (flowerColorFlag.equals("2")) {
    				flowerBitmap = flowerBitmap2;
        		} else if (flowerColorFlag.equals("3")) {
    				flowerBitmap = flowerBitmap3;
        		} else if (flowerColorFlag.equals("4")) {
    				flowerBitmap = flowerBitmap4;
        		} 
    			Flowers l = new Flowers(flowerBitmap, customWallpaperHelper.getScreenWidth(),customWallpaperHelper.getScreenHeight());
    				flowerlist.add(l);
    			}
    		if (showrain) {
    		if (count % 5 == 0 && rainList.size() < MAX_SIZE) {

    				Rain l = new Rain(rainBitmap, customWallpaperHelper.getScreenWidth(),customWallpaperHelper.getScreenHeight());
    				rainList.add(l);
    			}
    		}
    		
    		if(showfalling){
    		
    		
    		if (count % 5 == 0 && fallingDropList.size() < MAX_SIZE) {
    			Fallindrops l = new Fallindrops(getResources(), customWallpaperHelper.getScreenWidth(),customWallpaperHelper.getScreenHeight(),fallingdropFlag);
    				fallingDropList.add(l);
    			}
    		}
    		
    		if(showstatic){
        		
        		
        		if (count % 5 == 0 && staticDropList.size() < MAX_SIZE) {
        			// With flag "0", small and big drops are picked with equal chance from
        			// nextInt(2) + 1.
        			Bitmap staticDropBitmap=null;
        			if (staticDropFlag.equals("0")) {  
            			int index = rand.nextInt(2) + 1;
            			switch (index) {
            				case 1: staticDropBitmap = smallStaticDropBitmap;
            					break;
            				case 2: staticDropBitmap = bigStaticDropBitmap;
            					break;
            	
            			}
        		}
        			else if (staticDropFlag.equals("1")) { 
        				staticDropBitmap = bigStaticDropBitmap;
            		} else if (staticDropFlag.equals("2")) {
        				staticDropBitmap = smallStaticDropBitmap;
            		} 
        			
        			StaticdropDrop l = new StaticdropDrop(staticDropBitmap, customWallpaperHelper.getScreenHeight(),customWallpaperHelper.getScreenWidth());
        				staticDropList.add(l);
        			}
        		}	
    		
    		// Any exception thrown while updating or drawing a particle ends the particle drawing
    		// for this frame without leaving drawPaper.
    		try{
    			
    		int size = Math.min(amount, flowerlist.size());
    		for (int i = 0; i < size; i++) {
    			
    			Flowers l = flowerlist.get(i);
    			// A touched particle follows the stored touch point. Any other particle keeps
    			// falling, and both kinds are drawn after the update.
    			if (l.isTouched()) {
    				l.handleTouched(touchX, touchY);
    			} else {
    				l.handleFalling(true);
    			}
    			
    			l.drawLeaf(canvas, paint);
    		}
    		
    		// At most 100 of up to 101 rain particles are processed.
    		size = Math.min(100, rainList.size());
    		for (int i = 0; i < size; i++) {
    				Rain l = rainList.get(i);

    				if (l.isTouched()) {
    					l.handleTouched(touchX, touchY);
    				}
    				else
    				{
    					l.handleFalling(true);
    				}

    				l.drawLeaf(canvas, paint);
    		}
    		
    		
    		size = Math.min(fallingamount, fallingDropList.size());
    		for (int i = 0; i < size; i++) {
    				Fallindrops l = fallingDropList.get(i);

    				if (l.isTouched()) {
    					l.handleTouched(touchX, touchY);
    				}
    				else
    				{
    					l.handleFalling(true);
    				}

    				l.drawLeaf(canvas, paint);
    		}
    		
    		
    		
    		size = Math.min(staticamount, staticDropList.size());
    		for (int i = 0; i < size; i++) {
    				StaticdropDrop l = staticDropList.get(i);

    				if (l.isTouched()) {
    					l.handleTouched(touchX, touchY);
    				}
    				else
    				{
    					l.handleFalling(true);
    				}

    				l.drawLeaf(canvas, paint);
    		}
    		}catch(Exception e){
    			
    		}
    	
	}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Marks flowers whose centre lies within 80 pixels on both axes of the stored touch
			// point. centerX != touchX excludes an exact horizontal match.
			int size = Math.min(amount, flowerlist.size());
    		for (int i = 0; i < size; i++) {
    			Flowers l = flowerlist.get(i);
    			float centerX = l.getX() + (l.getBitmap().getWidth() / 2f);
    			float centerY = l.getY() + (l.getBitmap().getHeight() / 2f);
    		
    			if (!l.isTouched()
    					&& (Math.abs(centerX - touchX) <= 80)
    					&& (Math.abs(centerY - touchY) <= 80) && centerX != touchX) {
    				
    				l.setTouched(true);
    			}
    		}
    		
    			
			// The detector runs after the flower loop. For a down event, onDown stores the new
			// point only after flowers were tested against the earlier stored point.
			detector.onTouchEvent(event);
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			
			 // Stores the touch point that touched particles follow in drawPaper and that
			 // onTouchEvent tests flowers against.
			 touchX = e.getX();
			 touchY = e.getY();
			 
			// Marks falling drops near the press with the same 80-pixel test used for flowers.
			int size = Math.min(fallingamount, fallingDropList.size());
    		for (int i = 0; i < size; i++) {
    			Fallindrops l = fallingDropList.get(i);
    			float centerX = l.getX() + (l.getBitmap().getWidth() / 2f);
    			float centerY = l.getY() + (l.getBitmap().getHeight() / 2f);
    		
    			if (!l.isTouched()
    					&& (Math.abs(centerX - touchX) <= 80)
    					&& (Math.abs(centerY - touchY) <= 80) && centerX != touchX) {
    				
    				l.setTouched(true);
    			}
    		}
			
			// Returning true reports the down event as handled.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			if (key.equals("drop_selection")) {
				fallingdropFlag=sharedPreferences.getString(key, "0");
				// Clears the list so drops created from now on use the new selection.
				fallingDropList.removeAll(fallingDropList);
			}else	if (key.equals("showfallingdrops")) {
				showfalling=sharedPreferences.getBoolean(key, true);
				// Hiding a kind empties its list, and drawPaper adds no more while the flag is
				// off.
				if(!showfalling)
					fallingDropList.removeAll(fallingDropList);
			}else	if (key.equals("showstaticdrops")) {
				showstatic=sharedPreferences.getBoolean(key, true);
				if(!showstatic)
					staticDropList.removeAll(staticDropList);
			}else if (key.equals("static_drop_selection")) {
				staticDropFlag=sharedPreferences.getString(key, "0");
				
				// Clears existing static drops so new ones use the new bitmap choice.
				staticDropList.removeAll(staticDropList);
		}else if (key.equals("showrain")) {
			showrain=sharedPreferences.getBoolean(key, true);
			
			if(!showrain)
				rainList.removeAll(rainList);
	}else if (key.equals("sound")) {
        	
            
			String valuePref = sharedPreferences.getString(key,"0");
			if(valuePref.equals("0"))
				soundplay=false;
			else
				soundplay=true;
            // Releases the current player; the next time the engine becomes visible with sound on,
            // onVisibilityChanged creates a new one.
            if (mp != null) {
                mp.release();
            }
			}else if (key.equals("flower_leaf_falling_speed")) {
				String speedFlag = sharedPreferences.getString(key, "20");
				Integer.parseInt(speedFlag);
			}
          else  if (key.equals("flower_leaf_number")) {
                String amountFlag = sharedPreferences.getString(key, "50");
                // The list is not cleared, so only the number drawn changes.
                amount = Integer.parseInt(amountFlag);
            }
            else  if (key.equals("flower_leaf_color")) {
                flowerColorFlag = sharedPreferences.getString(key, "0");
                // Clears the flowers so new ones are created with the new colour choice.
                flowerlist.removeAll(flowerlist);
            }
				
			
		}
		
		/***
		 *   Draw the current frame
		 */
		 void animGIF() {
			tick();
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null, and then nothing is drawn. The finally block unlocks
				// and posts only a canvas that was locked.
				c = holder.lockCanvas();
				if (c != null) {
					animGIFDraw(c);
					// Particles are drawn after the GIF so they appear on top of it.
					drawPaper(c);
				}
			} finally { 
				if (c != null) holder.unlockCanvasAndPost(c);
			}

			// Several callbacks can trigger animGIF, so removing the pending runnable first keeps
			// at most one frame queued per engine.
			mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
			if (isVisible()) {
				// Reposting only while visible stops the loop once the wallpaper is hidden; frames
				// follow at least 40 ms apart.
				mAnimGIFHandler.postDelayed(mAnimGIFRunnable, 40);
			}
		}
	}

	
	
	

	

	/**
	 * Static handler created when the class is initialized and shared by every engine; each engine
	 * posts and removes only its own runnable.
	 */
	final static Handler mAnimGIFHandler = new Handler();
	
	
	
}
