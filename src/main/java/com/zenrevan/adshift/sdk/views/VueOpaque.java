/*
 * Shows a full-screen scratch card: a cover image over a darkened backdrop that becomes visible
 * wherever the user drags a finger, with a close button, a hint label and a logo. Touches paint
 * opaque circles and joining lines into scratchBitmap, and onDraw uses that bitmap as a mask for
 * coverBitmap through a Porter-Duff mode in an offscreen layer. Eight check points are laid over
 * the screen, and scratchAt removes one under the brush. Once none remain, or a still tap lands on
 * an already scratched spot, the whole surface clears and onScratched fires once. A still tap on
 * the close area calls onClosed.
 */
package com.zenrevan.adshift.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenrevan.adshift.sdk.models.AdStyle;
import com.zenrevan.adshift.sdk.models.LogoRenderer;

import java.util.ArrayList;
import java.util.List;

public class VueOpaque extends View {
    /**
     * REVEAL shows the cover only where scratched and COVER only where not; the constructor sets
     * mode to REVEAL.
     */
    public static int MODE_REVEAL = 1;
    public static int MODE_COVER = 2;

    private List<Point> points;
    private boolean touchDown;
    private boolean finished;
    /**
     * True from ACTION_DOWN until ACTION_UP.
     */
    public boolean touching;

    /**
     * Scratch-bitmap pixel under the initial touch, sampled before that touch scratches anything.
     */
    private int pixelColor;
    private boolean showHint = true;

    /* Bitmap allocations */
    private Bitmap coverBitmap;
    private Bitmap scratchBitmap;
    /**
     * Position at which onDraw places scratchBitmap; ACTION_MOVE measures finger travel relative
     * to it.
     */
    public float offsetX;
    public float offsetY;

    /**
     * Previous brush position within the current stroke; -1 means there is no prior point, so no
     * joining line is drawn.
     */
    float lastX = -1;
    float lastY = -1;

    int viewWidth;
    int viewHeight;
    int mode;

    final float density = getResources().getDisplayMetrics().density;

    /* Scratch radius */
    private int scratchRadius = (int) (36 * density + 0.5f);

    /* Close icon parameters */
    int closeRadius = (int) (14 * density + 0.5f);
    int closeOffsetX = (int) (24 * density + 0.5f);
    int closeOffsetY = (int) (24 * density + 0.5f);
    int arrowSize = (int) (6 * density + 0.5f);
    int iconSize = (int) (20 * density + 0.5f);

    private VueOpaqueListener listener;
    private float downOffsetX;
    private float downOffsetY;
    private float startX;
    private float startY;

    public VueOpaque(Context context, Bitmap cover, int backgroundColor, AdStyle.Alignment verticalAlign, AdStyle.Alignment horizontalAlign) {
        super(context);

        /* Calculate view sizing */
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        viewWidth = display.getWidth();
        viewHeight = display.getHeight();

        /* Here we generate the placement of scratch points that need to get scratched in order to perform the callback */
        points = new ArrayList<Point>();
        int columns = 3;
        int rows = 5;
        // Points sit on interior grid lines, columns 1 to 2 of 3 and rows 1 to 4 of 5, eight in
        // all. On 1080x1920 they fall at x 360 and 720 and y 384, 768, 1152 and 1536.
        for (int c = 1; c < columns; c++) {
            for (int r = 1; r < rows; r++) {
                points.add(new Point(viewWidth * c / columns, viewHeight * r / rows));
            }
        }

        // viewWidth and viewHeight must be set before this call, since renderBackground sizes its
        // bitmap from them.
        coverBitmap = renderBackground(cover, backgroundColor, verticalAlign, horizontalAlign);
        // Starts fully transparent; scratched pixels become opaque.
        scratchBitmap = newBitmap(viewWidth, viewHeight);

        mode = MODE_REVEAL;

        offsetX = 0.0f;
        offsetY = 0.0f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        viewWidth = right - left;
        viewHeight = bottom - top;
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDetachedFromWindow recycles the bitmaps, after which nothing is drawn.
        if (!coverBitmap.isRecycled()) {
            /* Darken background */
            Paint overlayPaint = new Paint();
            overlayPaint.setARGB(100, 20, 20, 20);
            overlayPaint.setFilterBitmap(false);
            canvas.drawRect(canvas.getClipBounds(), overlayPaint);
            Paint paint = new Paint();

            /* Scratch off the cover and display it */
            int saved = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

            canvas.translate(0, 0);

            /* Draw the scratch canvas */
            canvas.drawBitmap(scratchBitmap, offsetX, offsetY, paint);

            /* Use a porterduff pixel comparison algorithm: Classic with modifier XFER Mode */
            paint.setXfermode(new PorterDuffXfermode(((this.mode == MODE_REVEAL) ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT)));
            canvas.drawBitmap(coverBitmap, 0, 0, paint);

            /* Reset things */
            paint.setXfermode(null);
            canvas.restoreToCount(saved);
            /* Draw close button */
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setARGB(255, 240, 240, 240);
            paint.setShadowLayer(10, 1, 3, Color.DKGRAY);
            canvas.drawCircle(viewWidth - closeOffsetX, closeOffsetY, closeRadius, paint);
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setShadowLayer(2, 0, 2, Color.DKGRAY);
            paint.setStrokeWidth(3.33f * density + 0.5f);
            paint.setARGB(255, 43, 43, 43);
            paint.setAntiAlias(true);
            canvas.drawLine(viewWidth - closeOffsetX, closeOffsetY, viewWidth - closeOffsetX + arrowSize, closeOffsetY + arrowSize, paint);
            canvas.drawLine(viewWidth - closeOffsetX, closeOffsetY, viewWidth - closeOffsetX - arrowSize, closeOffsetY + arrowSize, paint);
            canvas.drawLine(viewWidth - closeOffsetX, closeOffsetY, viewWidth - closeOffsetX + arrowSize, closeOffsetY - arrowSize, paint);
            canvas.drawLine(viewWidth - closeOffsetX, closeOffsetY, viewWidth - closeOffsetX - arrowSize, closeOffsetY - arrowSize, paint);
            /* End draw close button */

            /* draw "grattez" hint text */
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(30f * density + 0.5f);
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.SERIF);
            paint.setTextSkewX(-0.15f);
            if (showHint) {
                // The hint's baseline sits at the close offsets near the top-left and is hidden
                // once the card is finished.
                canvas.drawText("grattez", closeOffsetX, closeOffsetY, paint);
            }

            canvas.drawBitmap(LogoRenderer.createLogo(iconSize), viewWidth - iconSize, viewHeight - iconSize - 1, null);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        coverBitmap.recycle();
        scratchBitmap.recycle();
        super.onDetachedFromWindow();
    }

    private boolean isInsideClose(float x, float y) {
        Rect rect = new Rect(
                viewWidth - closeOffsetX - closeRadius - ((int) (10 * density + 0.5f)),
                closeOffsetY - closeRadius - ((int) (10 * density + 0.5f)),
                viewWidth - closeOffsetX + closeRadius + ((int) (10 * density + 0.5f)),
                closeOffsetY + closeRadius + ((int) (10 * density + 0.5f)));

        return rect.contains((int) x, (int) y);
    }

    /**
     * Main touch event responder
     *
     * @param event
     * @return boolean event handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Resetting the last point keeps a new stroke from joining the end of the previous
                // one.
                lastX = lastY = -1;
                touching = true;

                // A non-transparent pixel means this spot was scratched earlier; ACTION_UP uses
                // this to treat a tap on a scratched area as completion.
                pixelColor = scratchBitmap.getPixel((int) x, (int) y);

                touchDown = true;
                scratchAt(x, y);
                invalidateRegion(x, y);

                // downOffset holds finger minus offset, so ACTION_MOVE can rebuild offset plus
                // finger travel; startX and startY keep the offset at touch-down.
                this.downOffsetX = x - this.offsetX;
                this.downOffsetY = y - this.offsetY;

                this.startX = this.offsetX;
                this.startY = this.offsetY;
                break;

            case MotionEvent.ACTION_MOVE:

                int newX = ((int) (x - this.downOffsetX));
                int newY = ((int) (y - this.downOffsetY));

                scratchAt(x, y);
                // delta is the distance the finger has moved since touch-down. Beyond 15 dp (30 px
                // at density 2) the gesture counts as a drag, so ACTION_UP will neither close nor
                // complete.
                double delta = Math.pow(this.startX - ((float) newX), 2.0f);
                delta += Math.pow(this.startY - ((float) newY), 2.0f);
                delta = Math.sqrt(delta);

                if (delta > ((int) (15 * density + 0.5f))) {
                    touchDown = false;
                }

                this.invalidateRegion(x, y);

                /* When all the points have been removed from the list, release the callback */
                if (points.size() == 0 && !this.finished) {
                    this.finished = true;
                    showHint = false;
                    points = new ArrayList<Point>();
                    scratchAt(x, y);
                    invalidate();
                    if (this.listener != null) {
                        this.listener.onScratched();
                    }
                }
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_UP:
                touching = false;
                // Only a gesture that stayed within the 15 dp threshold acts as a tap.
                if (touchDown) {
                    if (isInsideClose(x, y)) {

                        if (this.listener != null) {
                            this.listener.onClosed();
                        }
                    } else if (pixelColor != Color.TRANSPARENT && !this.finished) {
                        /* The pixel under the initial touch was not transparent, i.e. it had already been scratched */
                        this.finished = true;
                        showHint = false;
                        points = new ArrayList<Point>();
                        scratchAt(x, y);
                        invalidate();
                        if (this.listener != null) {
                            this.listener.onScratched();
                        }
                    }

                    touchDown = false;
                }

                this.invalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Invalidate a scratch region (currently blindly used, without intersection checks). invalidates
     * a region based on the center point and the current scratch radius.
     *
     * @param x X center point of scratch point
     * @param y Y center point of scratch point
     */
    public void invalidateRegion(float x, float y) {
        int left, top, right, bottom;
        // Adds a 10 px margin, in pixels rather than dp, beyond the brush radius on each side.
        left = (int) (x - scratchRadius - 10);
        right = (int) (x + scratchRadius + 10);
        top = (int) (y - scratchRadius - 10);
        bottom = (int) (y + scratchRadius + 10);
        invalidate(left, top, right, bottom);
    }


    /**
     * Creates an "empty bitmap" with ARGB_8888 config
     *
     * @param w width of the bitmap
     * @param h height of the bitmap
     * @return the new bitmap
     */
    Bitmap newBitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }


    /**
     * Scratch off a hole at x, y with currently active scratchRadius
     *
     * @param x X position on screen
     * @param y Y position on screen
     */
    void scratchAt(float x, float y) {
        // Draws into scratchBitmap, which keeps every stroke across frames.
        Canvas c = new Canvas(scratchBitmap);
        Paint p = new Paint(Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(0xff338899);
        p.setAntiAlias(true);
        p.setShadowLayer(10, 1, 2, Color.DKGRAY);

        /* Draw circle and line from last point to current point, used for smooth scratching */
        if (lastX != -1 && lastX != -1) {
            c.drawCircle(x, y, scratchRadius, p);
            p.setStrokeWidth(scratchRadius * 2);
            c.drawLine(x, y, lastX, lastY, p);
        } else {
            c.drawCircle(x, y, scratchRadius, p);
        }
        lastX = x;
        lastY = y;

        /* Remove the first scratch point covered by the brush */
        for (int i = 0; i < points.size(); i++) {
            Rect r = new Rect(((int) x - scratchRadius), ((int) y - scratchRadius), ((int) x + scratchRadius), ((int) y + scratchRadius));;
            if (r.contains(points.get(i).x, points.get(i).y)) {
                points.remove(i);
                break;
            }
        }

        /* All points scratched: clear the whole surface */
        if (points.size() == 0) {
            c.drawRect(0, 0, viewWidth, viewHeight, p);
        }
    }

    /**
     * Builds the screen-sized cover: white is drawn as black; with no vertical alignment the image
     * is centred, otherwise horizontal is LEFT, RIGHT or centred and vertical is TOP, BOTTOM or
     * centred.
     */
    private Bitmap renderBackground(Bitmap logoBitmap, int backgroundColor, AdStyle.Alignment verticalAlign, AdStyle.Alignment horizontalAlign) {
        Bitmap bmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor((backgroundColor == Color.WHITE) ? Color.BLACK : backgroundColor);

        int left = (verticalAlign != null) ?
                ((horizontalAlign == AdStyle.Alignment.LEFT) ? 0 : ((horizontalAlign == AdStyle.Alignment.RIGHT) ?
                        viewWidth - logoBitmap.getWidth() : (viewWidth - logoBitmap.getWidth()) / 2)) :
                (viewWidth - logoBitmap.getWidth()) / 2;
        int top = (verticalAlign != null) ?
                ((verticalAlign == AdStyle.Alignment.TOP) ? 0 : ((verticalAlign == AdStyle.Alignment.BOTTOM) ?
                        viewHeight - logoBitmap.getHeight() : (viewHeight - logoBitmap.getHeight()) / 2)) :
                (viewHeight - logoBitmap.getHeight()) / 2;

        c.drawBitmap(logoBitmap, left, top, null);
        return bmp;
    }

    /**
     * Register an event listener on the VueOpaque view
     * @param listener {@link com.zenrevan.adshift.sdk.views.VueOpaque.VueOpaqueListener}
     */
    public void setVueOpaqueListener(VueOpaqueListener listener) {
        this.listener = listener;
    }

    public interface VueOpaqueListener {
        void onScratched();

        void onClosed();

    }
}
