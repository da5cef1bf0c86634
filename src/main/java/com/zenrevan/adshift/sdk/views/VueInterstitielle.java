/*
 * Shows a bitmap ad as horizontal strips that slide in from alternating sides and slide back out
 * when dismissed, with a drawn close button and a logo. The first layout composes the source onto
 * a view-sized background, cuts it into strips and starts a main-looper ticker that calls
 * advanceFrame every frameDelay ms. advanceFrame and onDraw both place strips through
 * computeOffset at elapsed/duration. A release of a touch on the close area calls dismiss, which
 * restarts the ticker in OUT mode. Once outgoing strips stop moving, or the view detaches, release
 * stops the ticker, recycles the strips and notifies the listener, at most once.
 */
package com.zenrevan.adshift.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zenrevan.adshift.sdk.Gate.Direction;
import com.zenrevan.adshift.sdk.models.AdStyle;
import com.zenrevan.adshift.sdk.models.LogoRenderer;

public class VueInterstitielle extends View {
    private VueInterstitielleListener listener;
    private Bitmap[] frames;
    private Bitmap source;
    private int backgroundColor;
    private AdStyle.Alignment verticalAlign;
    private AdStyle.Alignment horizontalAlign;
    private Direction inMode;
    private Direction outMode;

    private Handler handler;
    private Runnable ticker;
    /**
     * Number of strips. With 9, frameCount/3 is 3 under integer division, so in a staggered mode
     * each strip starts a third of duration (10 ticks) after its neighbour.
     */
    private static int frameCount = 9;
    private int frameDelay = 16;
    int width;
    int height;
    final float density = getResources().getDisplayMetrics().density;

    public interface VueInterstitielleListener {
        void onDetached();
        void onTapped();
    }

    /**
     * Close-button geometry in pixels, converted from dp with +0.5 rounding; at density 2.0, 14 dp
     * gives (int)28.5 = 28 px.
     */
    int closeRadius = (int) (14 * density + 0.5f);
    int closeOffsetX = (int) (22 * density + 0.5f);
    int closeOffsetY = (int) (22 * density + 0.5f);
    int arrowHalfSize = (int) (6 * density + 0.5f);
    int closeSize = (int) (20 * density + 0.5f);

    /* State, deals with animation, frame offsets and that stuff */
    private float[] lastOffsets;
    /**
     * elapsed counts ticks since the current phase began; elapsed/duration is the progress fed to
     * computeOffset, where 1.0 means an undelayed strip has arrived.
     */
    float elapsed = 0; float duration = 30; /* Animation length, in ticks */
    Paint paint = new Paint();
    public VueInterstitielle(Context context, Bitmap source, Direction in, Direction out, int backgroundColor, AdStyle.Alignment verticalAlign, AdStyle.Alignment horizontalAlign) {
        super(context);
        this.source = source;
        this.backgroundColor = backgroundColor;
        this.verticalAlign = verticalAlign;
        this.horizontalAlign = horizontalAlign;
        // Posting to the main looper keeps advanceFrame and its invalidate calls on the UI thread;
        // release later nulls this to mark the view as finished.
        this.handler = new Handler(Looper.getMainLooper());
        this.inMode = in;
        this.outMode = out;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = right - left;
        height = bottom - top;
        // Slicing happens only on the first layout, so later layouts keep the existing strips and
        // start no second ticker.
        if (frames == null) {
            frames = sliceFrames(source, width, height, backgroundColor, verticalAlign, horizontalAlign);
            scheduleTick();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Offset in pixels of strip i for progress elapsed. DOWN delays strip i by i/3 and UP by
     * (8-i)/3, so with DOWN the bottom strip moves last. After clamping, IN moves even strips from
     * +width to 0 and odd ones from -width to 0; OUT moves even strips from 0 to +width and odd
     * ones from 0 to -width; any other inMode gives 0. Example: DOWN, IN, width 1080, i=6, elapsed
     * 2.5 gives 2.5-2=0.5 and X=540.
     */
    public float computeOffset(int i, int width, float elapsed) {
        float X = 0;
        /* delay down */
        if(outMode == Direction.DOWN) elapsed -=(float)i/(frameCount/3);
        /* delay up */
        else if(outMode == Direction.UP) elapsed -= (float)(frameCount - 1 - i)/(frameCount/3);

        // Clamping to [0,1] holds a strip still before its delay has passed and after it arrives.
        elapsed = Math.max(Math.min(elapsed, 1),0);

        if (inMode == Direction.IN) {
            X = (i % 2 == 0) ? width - (width * elapsed) : width * -1 + (width * elapsed);
        } else if (inMode == Direction.OUT) {
            X = (i % 2 == 0) ? width * (elapsed) : width * -1 * (elapsed);
        }

        return X;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();


        // Returning true for down and move keeps the rest of the gesture coming to this view, so
        // ACTION_UP is seen.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // The hit test uses the close button's resting position, not the offset applied in
                // onDraw.
                if(isInsideClose(x,y)) {
                    dismiss();
                }
                else if(listener != null) {
                    listener.onTapped();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Reverses the animation: inMode becomes OUT and the stagger flips (DOWN and UP swap, anything
     * else becomes NORMAL), so the strip that arrived last leaves first. elapsed restarts at 0,
     * and the old ticker is removed before a new one is posted, so only one stays scheduled. After
     * release, handler is null and nothing is posted.
     */
    public void dismiss() {
        inMode = Direction.OUT;
        outMode = (outMode == Direction.DOWN)?Direction.UP:((outMode == Direction.UP)?Direction.DOWN:Direction.NORMAL);
        elapsed = 0;
        if (handler != null) {
            handler.removeCallbacks(ticker);
        }
        scheduleTick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /* Draw slices */
        int w = frames[0].getWidth();
        float X = 0;
        // Each strip's y is its index times the first strip's height. Strips recycled by release
        // are skipped.
        for (int i = 0; i < frameCount; i++) {
            X = computeOffset(i, w, elapsed/duration);
            if (!frames[i].isRecycled())canvas.drawBitmap(frames[i], X, frames[0].getHeight() * i, null);
        }

        // The close button uses strip 0's offset, so it slides with the top strip.
        X = computeOffset(0, w, elapsed/duration );
        /* Draw close icon */
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setARGB(255,240,240,240);
        paint.setShadowLayer(10, 1, 3, Color.DKGRAY);
        canvas.drawCircle(X + width - closeOffsetX, closeOffsetY, closeRadius, paint);

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(2, 0, 2, Color.DKGRAY);
        paint.setStrokeWidth(3.33f * density + 0.5f);
        paint.setARGB(255,43,43,43);
        paint.setAntiAlias(true);
        canvas.drawLine(X + width - closeOffsetX, closeOffsetY, X + width - closeOffsetX + arrowHalfSize, closeOffsetY + arrowHalfSize, paint);
        canvas.drawLine(X + width - closeOffsetX, closeOffsetY, X + width - closeOffsetX - arrowHalfSize, closeOffsetY + arrowHalfSize, paint);
        canvas.drawLine(X + width - closeOffsetX, closeOffsetY, X + width - closeOffsetX + arrowHalfSize, closeOffsetY - arrowHalfSize, paint);
        canvas.drawLine(X + width - closeOffsetX, closeOffsetY, X + width - closeOffsetX - arrowHalfSize, closeOffsetY - arrowHalfSize, paint);

        /* Draw logo */
        canvas.drawBitmap(LogoRenderer.createLogo(closeSize), width - closeSize, height - closeSize - 1, null);

    }
    /**
     * A square around the close circle, padded by 10 dp on each side; touch coordinates are
     * truncated to int before the test.
     */
    private boolean isInsideClose(float x, float y) {
        Rect rect = new Rect(
                width - closeOffsetX - closeRadius - ((int)(10 * density + 0.5f)),
                closeOffsetY - closeRadius - ((int)(10 * density + 0.5f)),
                width - closeOffsetX + closeRadius + ((int)(10 * density + 0.5f)),
                closeOffsetY + closeRadius + ((int)(10 * density + 0.5f)));

        return rect.contains((int)x, (int)y);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Stops the ticker, frees the slices and notifies the listener, once per view.
     */
    private void release() {
        // Nulling handler also stops the running ticker, which only reposts while handler is
        // non-null. A null handler means this has already run.
        if(handler == null) {
            return;
        }
        handler.removeCallbacks(ticker);
        handler = null;
        if (frames != null) {
            for(Bitmap bmp: frames) {
                bmp.recycle();
            }
        }
        if(listener != null) {
            listener.onDetached();
        }
    }

    /**
     * One tick. For each strip whose offset differs from lastOffsets, the band from max(X-1,0) to
     * min(width+X+1,width) over that strip's rows is invalidated, the last band reaching the view
     * height. complete stays true only if no strip moved.
     */
    public void advanceFrame(int width) {
        int frameHeight = frames[0].getHeight();
        boolean complete = true;
        float X = 0;
        for (int i = 0; i < frameCount; i++) {
            X = computeOffset(i, width, elapsed/duration);
            int l = (int) Math.max((float) X - 1, 0);
            int top = (int) i * frameHeight;
            int right = (int) (i + 1) * frameHeight;
            if (i == frameCount - 1) {
                right = height;
            }
            int b = (int) Math.min((float) width + X + 1, width);
            if (X != lastOffsets[i]) {
                invalidate(l, top, b, right);
                complete = false;
            }

            lastOffsets[i] = X;
        }
        elapsed++;
        // X is the last strip's offset. On the first tick after dismiss every strip still reads 0,
        // matching lastOffsets, so complete is true; requiring X != 0 keeps that tick from ending
        // the view. Only an OUT pass whose strips have stopped at ±width releases.
        if(complete && inMode == Direction.OUT && X != 0) {
            release();
            return;
        }
    }

    /*
     * Slices a bitmap into multiple bitmaps, undoubtedly very slow.
     * of course, one could handle the alignent and offset during onDraw with a single bitmap
     * without any additional cropping or bitamp allcation /!\ TODO
     */
    private Bitmap[] sliceFrames(Bitmap original, int width, int height, int backgroundColor, AdStyle.Alignment vertical, AdStyle.Alignment horizontal) {
        /* Create full size bitmap with background */
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        p.setARGB(255,0,0,0);
        // A white background is drawn as black; any other color is used as is.
        c.drawColor((backgroundColor == Color.WHITE)?Color.BLACK: backgroundColor);
        // With no vertical alignment the source is centred both ways; otherwise horizontal is LEFT
        // 0, RIGHT width minus bitmap width, else centred, and vertical is TOP 0, BOTTOM height
        // minus bitmap height, else centred.
        c.drawBitmap(original, (vertical != null)?
                ((horizontal == AdStyle.Alignment.LEFT)?0:((horizontal == AdStyle.Alignment.RIGHT) ? width - original.getWidth() : (width - original.getWidth()) / 2)) :
                (width - original.getWidth()) / 2,
                (vertical != null) ?
                        (vertical == AdStyle.Alignment.TOP )?0:((vertical == AdStyle.Alignment.BOTTOM) ? height - original.getHeight() : (height - original.getHeight()) / 2) :
                        (height - original.getHeight()) / 2,
                p);

        /* Allocate memory for slices */
        Bitmap[] slices = new Bitmap[frameCount];
        // Each instance keeps its own lastOffsets array.
        lastOffsets = new float[frameCount];

        /* Then slice it 'up */
        int frameHeight = height / frameCount;
        for (int i = 0; i < frameCount; i++) {
            lastOffsets[i] = 0; /* Initialise all offsets */
            if (i == frameCount - 1) {
                slices[i] = Bitmap.createBitmap(bmp, 0, i * frameHeight, width, height - (i * frameHeight));
            } else {
                slices[i] = Bitmap.createBitmap(bmp, 0, i * frameHeight, width, frameHeight);
            }
        }
        /* Free large buffer */
        original.recycle();

        return slices;
    }

    /* TODO Move to separate 'Animator' class that run through its view's onDraw and use the view's delayed onDraw function instead of mess*ing with handlers*/
    public void scheduleTick() {
        // The runnable reposts itself after each tick until release sets handler to null.
        ticker = new Runnable() {
            @Override
            public void run() {
                advanceFrame(width);
                if (handler != null) {
                    handler.postDelayed(this, frameDelay);
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(ticker, frameDelay);
        }
    }

    /**
     *
     * @param listener {@link VueInterstitielle.VueInterstitielleListener}
     */
    public void setVueInterstitielleListener(VueInterstitielleListener listener) {
        this.listener = listener;
    }
}
