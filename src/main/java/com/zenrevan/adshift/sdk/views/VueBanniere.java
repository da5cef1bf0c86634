package com.zenrevan.adshift.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenrevan.adshift.sdk.models.AdStyle;
import com.zenrevan.adshift.sdk.models.LogoRenderer;

/**
 * Shows an image through a coloured mask whose height follows a bounce animation or the user's
 * drag. The close button and logo are drawn on top of it.
 */
public class VueBanniere extends View {

	/**
	 * Interface that defines callbacks to be invoked when
	 * the banner is touched or closed. Call setVueBanniereListener 
	 * to register the listener.
	 */
	public static interface BannerListener {
		/**
		 * Called when the close button is tapped or the back key is pressed.
		 */
		void onClick();
		
		
		/**
		 * Called when the banner is tapped outside the close button
		 * or dragged down past half of the screen.
		 */
		void onDismiss();
	}
	
	private BannerListener bannerListener;
	private float touchDownX, touchDownY, touchOffset;
	private boolean tapPending=false;
	public boolean pressed = false;
	final float scaleFactor = 1.5f, density = getResources().getDisplayMetrics().density;
	/**
	 * Sizes are dp rounded to pixels. At density 2, 14 dp gives 28 px.
	 */
	int closeButtonRadius = (int) (14 * density + 0.5f), closeButtonInsetX = (int) (22 * density + 0.5f), closeButtonCenterY = (int) (22 * density + 0.5f), crossArmLength = (int) (6 * density + 0.5f), iconSize = (int) (20*density+0.5f);
	
	PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	/**
	 * These are static, so every instance shares them, and each constructor or layout pass resets
	 * them for all banners.
	 */
	static int screenWidth, screenHeight, currentY, frameDelay = 16, minHeight = 70;
	private Bitmap backgroundBitmap, topBitmap, sourceBitmap;
	Runnable slideRunnable;
	private Handler handler = new Handler(Looper.getMainLooper());
	int redrawHeight = minHeight;
	private boolean expanding = true;
	private AdStyle.Alignment verticalAlign;
	private AdStyle.Alignment horizontalAlign;
	private int backgroundColor;
	

	/**
	 * One bounce. The mask edge moves 8 px per frame until it passes 1.5 × minHeight, then falls
	 * back. With minHeight 120 it peaks at 184 and returns after nine steps down (112), snapping
	 * to 120.
	 */
	private Runnable slideTask = new Runnable() {

		@Override
		public void run() {

			if(expanding) {
				if(currentY < screenHeight*2)
					currentY+=8;

				// The 5 px margin lets the invalidated area cover the edge drawn by the previous
				// frame.
				redrawHeight = currentY + 5;

			} 
			else {
				redrawHeight = currentY + 5;

				if(currentY < screenHeight*2) {
					currentY-=8;
				}
			}

			if(currentY > 1.5f*minHeight) {
				expanding = false;
			}

			// Reaching rest height re-arms expanding for the next bounce and ends the chain,
			// because nothing is posted.
			if(currentY < minHeight) {
				expanding = true;
				currentY = minHeight;
			}
			else {
				if(handler!=null)
					handler.postDelayed(slideRunnable, frameDelay);							
			}

			resizeBackground(currentY);
			redrawRegion(currentY);
		}

	};
	
	/**
	 * Constructor
	 * 
	 * @param c application context
	 * @param topBitmap  the image to be used
	 * @param backgroundCol the color to be placed in empty space
	 * @param verticalAlign the vertical alignment of the image
	 * @param horizontalAlign the horizontal alignment of the image
	 */
	public VueBanniere(Context c, Bitmap topBitmap, int backgroundCol, final AdStyle.Alignment verticalAlign, final AdStyle.Alignment horizontalAlign) {
		super(c);
		
		//get the size of the screen
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		VueBanniere.screenWidth = display.getWidth();
		VueBanniere.screenHeight = display.getHeight(); 
		// The resting strip is 1/6 of the source width, so a 720 px wide image gives 120 px. The
		// screen size must be read first, because alignBitmap sizes its output from these statics.
		VueBanniere.minHeight = topBitmap.getWidth()/6;
		VueBanniere.currentY = 0;
		
		this.sourceBitmap = topBitmap;
		this.topBitmap = alignBitmap(topBitmap, backgroundCol, verticalAlign, horizontalAlign);
		this.verticalAlign = verticalAlign;
		this.horizontalAlign = horizontalAlign;
		this.backgroundColor = backgroundCol;
		
		backgroundBitmap = createBackground(screenWidth, screenHeight);

		// Bounce animation
		resizeBackground(0);
		// Both posts use the same Runnable, so one removeCallbacks cancels the first bounce and
		// the 4 s repeat together.
		slideRunnable = slideTask;
		currentY = minHeight;
		if(handler!=null) {
			handler.postDelayed(slideRunnable, frameDelay);
			// Bounce again after 4 seconds
			handler.postDelayed(slideRunnable, 4000);
		}
	}

	
	@Override
	protected void onLayout(boolean c, int l, int t, int r, int b) { 
		VueBanniere.screenWidth = r-l;
		VueBanniere.screenHeight = b-t;

		// This rebuilds from the original image when the layout has changed.
		if(c) {
			topBitmap = alignBitmap(sourceBitmap, backgroundColor, verticalAlign, horizontalAlign);
		}
		super.onLayout(c, l, t, r, b);  
	} 

	
	@Override
	public void onDetachedFromWindow () {
		if(handler!=null) {
			handler.removeCallbacks(slideRunnable);
		}
		
		//recycle the images so that the memory is freed
		topBitmap.recycle();
		backgroundBitmap.recycle();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			hide();
			
			if(bannerListener != null) {
				// The back key is reported as onClick, the same as the close button.
				bannerListener.onClick();
			}
			return true;
		}
		else  return false;
	}

	/**
	 * Draws the critical parts of this view
	 * 
	 * @param canvas the canvas of the view	 
	 */
	@Override
	protected void onDraw(Canvas canvas) { 
		if(!topBitmap.isRecycled()) {  //to avoid drawing in recycled Bitmaps

			Paint paint = new Paint();
			paint.setFilterBitmap(false);
		 
			// The offscreen layer makes SRC_IN composite the image only against the mask, so the
			// image shows only where the mask is opaque.
			int saveCount = canvas.saveLayer(0, 0, screenWidth, screenHeight, null, Canvas.ALL_SAVE_FLAG);
			canvas.translate(0, 0);
			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
			paint.setXfermode(xfermode);
			// With a 1920 px image and a 120 px mask, y is -1800, so rows 1800 to 1919 show.
			canvas.drawBitmap(topBitmap, 0, -topBitmap.getHeight()+backgroundBitmap.getHeight(), paint); //draw the bitmap according to its bottom end
			paint.setXfermode(null);
		 	canvas.restoreToCount(saveCount); 
	  
			// Draw close button
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
			p.setARGB(255, 240, 240, 240);
			p.setShadowLayer(10, 1, 3, Color.DKGRAY);
			canvas.drawCircle(screenWidth - closeButtonInsetX, closeButtonCenterY, closeButtonRadius, p);
			
			// Draw close icon
			p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setShadowLayer(2, 0, 2, Color.DKGRAY);
			p.setStrokeWidth(3.33f * density + 0.5f);
			p.setARGB(255, 43, 43, 43);
			p.setAntiAlias(true);
			canvas.drawLine(screenWidth-closeButtonInsetX, closeButtonCenterY, screenWidth-closeButtonInsetX + crossArmLength, closeButtonCenterY + crossArmLength, p);
			canvas.drawLine(screenWidth-closeButtonInsetX, closeButtonCenterY, screenWidth-closeButtonInsetX - crossArmLength, closeButtonCenterY + crossArmLength, p);
			canvas.drawLine(screenWidth-closeButtonInsetX, closeButtonCenterY, screenWidth-closeButtonInsetX + crossArmLength, closeButtonCenterY - crossArmLength, p);
			canvas.drawLine(screenWidth-closeButtonInsetX, closeButtonCenterY, screenWidth-closeButtonInsetX - crossArmLength, closeButtonCenterY - crossArmLength, p);
			
			// Draw logo
			canvas.drawBitmap(LogoRenderer.createLogo(iconSize), backgroundBitmap.getWidth() - iconSize, backgroundBitmap.getHeight() - iconSize - (1*density+0.5f), null);
 
		}
 	}

	private boolean isInsideCloseButton(float x, float y) {
		// The hit area is the button's bounding square padded by 10 dp. At density 2 that is 48 px
		// each way from the centre.
		Rect closeButton = new Rect(screenWidth - closeButtonInsetX - closeButtonRadius - (int)(10*density+0.5f), closeButtonCenterY - closeButtonRadius - (int)(10*density+0.5f), 
				screenWidth - closeButtonInsetX + closeButtonRadius + (int)(10*density+0.5f), closeButtonCenterY + closeButtonRadius + (int)(10*density+0.5f));
		return closeButton.contains((int)x,(int)y);
	}
	
	/**
	 * Hide the banner
	 */
	protected void hide() {	
		setFocusable(false);
		setFocusableInTouchMode(false);
		resizeBackground(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
 		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		boolean handled = true;

		switch (action) {

		case MotionEvent.ACTION_MOVE:

			setFocusable(true);
			setFocusableInTouchMode(true);
			requestFocus();

			if(currentY < screenHeight) {
				resizeBackground(Math.min(y, screenHeight));
				redrawRegion(Math.min(y, screenHeight));

			}

			double distanceDrag = Math.sqrt(Math.pow(touchDownX - x,2) + Math.pow(touchDownY - (y-touchOffset),2));
			// A movement of more than 15 dp (30 px at density 2) turns the gesture into a drag,
			// not a tap.
			if(distanceDrag > (int)(15*density+0.5f)) tapPending = false;

			handled = super.onTouchEvent(event);
			break;

		case MotionEvent.ACTION_DOWN:
			// Stop sliding animation
			if(handler!=null) {
				handler.removeCallbacks(slideRunnable);
			}

			pressed = true;
			tapPending = true;
			touchDownX = x;
			touchDownY = currentY;
			touchOffset = y - currentY;

			// Outside the resting strip, a touch at or above the mask edge is consumed without
			// resizing. A touch below the edge returns false, so this view gets no further events
			// for that gesture.
			if ((y > minHeight)||(currentY == screenHeight)) {
				if (y <= currentY) {
					break;
				}
				handled = false;
				break;
			}

			resizeBackground(y);
			redrawRegion(y);

			break;

		case MotionEvent.ACTION_UP:

			pressed = false;

			if(tapPending) {
				// Click on view
				if(isInsideCloseButton(x, y)) {
					if(bannerListener != null) {
						bannerListener.onClick();
					}
				}
				else {
					if(bannerListener!=null)
						bannerListener.onDismiss();
				}
				
				tapPending = false;
			} else {
				// When a drag ends in the upper half, the banner goes back to rest height.
				// Otherwise it fills the screen and reports onDismiss.
				if(y < (screenHeight/2)) {
					hide();
				} else {
					resizeBackground(screenHeight);
					if(bannerListener != null) {
						bannerListener.onDismiss();
					}
				}

				invalidate();
				tapPending = false;
			}

			handled = false;
			break;

		default:
			handled = super.onTouchEvent(event);
			break;
		}

		return handled;
	}

	/**
	 * Redraw a specific rectangular region of this view  
	 * 
	 * @param rectPosY the height of the top of the rectangle
	 */
	public void redrawRegion(float rectPosY){
 		// Invalidates down to whichever is lower: the new edge or the last edge + 5. A shrinking
 		// mask therefore clears what it drew before.
 		int mHeight =(int) Math.max(rectPosY, redrawHeight);
		this.invalidate(0, 0, screenWidth, mHeight);
		this.redrawHeight = (int)(5+rectPosY);		
	}


	/** Create background bitmap 
	 * 
	 * @param width the width of the background bitmap
	 * @param height the height of the background bitmap
	 * 
	 * @return background bitmap
	 */
	static Bitmap createBackground(int width, int height) {
		
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.DITHER_FLAG);

		paint.setColor(0xFF338899);
		mCanvas.drawRect(0,0,screenWidth,minHeight,paint);
		
		return bmp;
	}

	/**
	 * Resize the background
	 * 
	 * @param height the new height of the background
	 */
	void resizeBackground(float height) {
		// The bitmap height is clamped to minHeight..screenHeight, but currentY is not raised to
		// minHeight; hide() leaves it at 0.
		backgroundBitmap = Bitmap.createBitmap(screenWidth, (int) Math.max(minHeight, Math.min(screenHeight, height)), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(backgroundBitmap);
		Paint paint = new Paint(Paint.DITHER_FLAG);

		paint.setColor(0xFF338899);
		mCanvas.drawRect(0,0,screenWidth, Math.max(minHeight, height),paint);

		currentY = (int) Math.min(height, screenHeight);
	}

	/**
	 * Place the bitmap on a screen-sized bitmap filled with the background color
	 * 
	 * @param bitmap the input source
	 * @param backgroundCol the color to be placed in available space
	 * @param verticalAlign the vertical alignment of the input source in the new bitmap
	 * @param horizontalAlign the horizontal alignment of the input source in the new bitmap
	 * 
	 * @return aligned bitmap
	 */
	private Bitmap alignBitmap(Bitmap bitmap, int backgroundCol, final AdStyle.Alignment verticalAlign, final AdStyle.Alignment horizontalAlign) {
		Bitmap b = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		
		// A value of -1 selects opaque black.
		if(backgroundCol != -1) {
			p.setColor(backgroundCol);
		}
		else {
			p.setARGB(255, 0, 0, 0);
		}
		
		c.drawRect(0, 0, screenWidth, screenHeight, p);
		
		int left, top;
		
		// The horizontal alignment is used only when verticalAlign is non-null; otherwise both
		// axes are centred. An image larger than the screen gets a negative offset: 1200 px
		// centred on 1080 gives left = -60.
		if(verticalAlign != null) {
			if(horizontalAlign == AdStyle.Alignment.LEFT) {
				left = 0;
			} else if(horizontalAlign == AdStyle.Alignment.RIGHT){
				left = screenWidth - bitmap.getWidth();
			} else {  //CENTER
				left = (screenWidth - bitmap.getWidth())/2;
			}
		} else {
			left = (screenWidth - bitmap.getWidth())/2;
		}
		
		if(verticalAlign != null) {
			if(verticalAlign == AdStyle.Alignment.TOP) {
				top = 0;
			} else if(verticalAlign == AdStyle.Alignment.BOTTOM){
				top = screenHeight - bitmap.getHeight();
			} else {  //CENTER
				top = (screenHeight - bitmap.getHeight())/2;
			}
		} else {
			top = (screenHeight - bitmap.getHeight())/2;
		}
		
		c.drawBitmap(bitmap, left, top, p);
		
		return b;
		
	}
	
	/**
	 * Sets the VueBanniere Listener for this view.
	 * 
	 * @param listener
	 *            the VueBanniere listener
	 */
	public void setVueBanniereListener(BannerListener listener) {
		bannerListener = listener;
	}



}
