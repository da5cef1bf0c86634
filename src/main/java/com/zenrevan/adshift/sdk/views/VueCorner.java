/*
 * Draws a full-screen image with its top-right corner peeled back like a page, and lets the user
 * drag that peel. For each peel point (x, y), two off-screen bitmaps are redrawn: drawClipPath
 * fills the cut-away corner into a mask, and drawShadow paints the folded-back flap, its shadow
 * line and an arrow icon. onDraw composites the content through the mask with SRC_OUT or SRC_IN
 * and lays the flap bitmap on top. Runnables on the main looper move the peel point posX/posY
 * frame by frame: a teaser peel at start, a snap back to the corner, or a slide off-screen. Each
 * frame calls drawClipPath then invalidateAt, and the listener hears onClosed after a tap or a
 * finished slide-off.
 */
package com.zenrevan.adshift.sdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.zenrevan.adshift.sdk.models.AdStyle.Alignment;

@SuppressWarnings("unused")
public class VueCorner extends View {
    /**
     * Mask modes for the constructor: MODE_OUT shows content outside the peeled corner (SRC_OUT);
     * any other value shows it only inside (SRC_IN).
     */
    public static int MODE_OUT = 1;
    public static int MODE_IN = 2;
    /**
     * Display size in pixels, shared by every instance because it is static; each constructor
     * overwrites it from the default display.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Delay between animation frames in milliseconds, roughly 60 frames per second.
     */
    static int FRAME_DELAY = 16;
    /**
     * Pixels per dp. Sizes below use n * density + 0.5f so the int cast rounds to the nearest
     * pixel, e.g. density 2.625 turns 60 dp into 158 px.
     */
    final float density = getResources().getDisplayMetrics().density;
    /**
     * True from a touch down until a tap ends, the snap-back reaches the corner or the slide-off
     * finishes.
     */
    public boolean animating = false;
    Canvas maskCanvas, shadowCanvas;
    private int mode;
    /**
     * Passed as arcSize to appendCurve to place the centre of the rounded ends of the fold line.
     */
    private int cornerRadius = (int) (60 * density + 0.5f);
    /**
     * startX/startY and targetX/targetY are the slide-off endpoints, posX/posY is the current peel
     * corner, and duration is the slide-off length in ms.
     */
    float startX, startY, targetX, targetY, posX, posY, duration;
    /**
     * Where the fold line crosses the left and bottom screen edges, as set by drawShadow;
     * invalidateAt keeps them as the bounds for the next dirty area once the peel is past the left
     * edge.
     */
    float lineX, lineY;
    float curveScale = 1.5f;
    /**
     * The fold line starts this far left of the peel point on the top edge and ends this far below
     * it on the right edge.
     */
    float tabOffset = 20 * density + 0.5f;
    float tabRadius = 20 * density + 0.5f;
    /**
     * Length of the rounded ends that appendCurve adds at both ends of the fold line.
     */
    float arcInset = 6.5f * density + 0.5f;
    int cornerSize = (int) (20 * density + 0.5f);
    private Bitmap contentBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap shadowBitmap;
    /**
     * True between ACTION_DOWN and the first ACTION_MOVE; an ACTION_UP while still true counts as
     * a tap.
     */
    private boolean touchActive = false;
    final int closedHeight = (int) (55 * density + 0.5f);
    /**
     * Rest position of the peel point is (screenWidth - tabSize, tabSize); touches are clamped so
     * they never go right of or above it.
     */
    final int tabSize = (int) (60 * density + 0.5f);
    /**
     * The teaser peel reverses once posX passes screenWidth - openWidth.
     */
    final int openWidth = (int) (90 * density + 0.5f);
    private Handler handler;
    Paint strokePaint = new Paint();
    Paint bitmapPaint = new Paint();
    PorterDuffXfermode xferMode;
    /**
     * Dirty-area bounds carried from one invalidateAt call to the next while the peel is past the
     * left edge.
     */
    float savedTop, savedRight;
    /**
     * Grow-only bounds of a drag: the leftmost x and the lowest y times curveScale. The animations
     * set them directly, and invalidateAt sizes its dirty rectangle from them.
     */
    float cursorX, cursorY;
    private boolean movingBack = true;
    AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Zero means the slide-off has not started; animateRunnable sets it on its first frame and
     * clears it when done.
     */
    long startTime = 0;
    /**
     * Shared by drawClipPath and drawShadow, which reset both before each use.
     */
    Paint fillPaint;
    Path path;
    /**
     * Last runnable scheduled; onDetachedFromWindow removes it.
     */
    Runnable currentRunnable;
    private VueCornerListener listener;

    /**
     * Builds the content, mask and flap bitmaps at display size, draws the peel at rest, and
     * schedules the teaser peel.
     */
    public VueCorner(final Context context, Bitmap content, int mode, int backgroundColor, Alignment verticalAlignment, Alignment horizontalAlignment) {
        super(context);
        fillPaint = new Paint();
        path = new Path();
        // Chosen from the constructor argument; the stored mode field plays no part in drawing.
        xferMode = new PorterDuffXfermode(mode == MODE_OUT ? PorterDuff.Mode.SRC_OUT : PorterDuff.Mode.SRC_IN);
        duration = 800;
        savedTop = closedHeight;
        savedRight = screenWidth;
        cursorX = screenWidth;
        cursorY = closedHeight;

        // Must run before the bitmaps are created, since their sizes come from screenWidth and
        // screenHeight.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        contentBitmap = createContentBitmap(content, backgroundColor, verticalAlignment, horizontalAlignment);
        backgroundBitmap = createTransparentBitmap(screenWidth, screenHeight);
        shadowBitmap = createShadowBitmap(screenWidth, screenHeight);
        // Draws the rest pose so the first onDraw has filled bitmaps. drawClipPath calls
        // drawShadow itself, so the flap is drawn twice here.
        drawShadow(screenWidth - tabSize, tabSize);
        drawClipPath(screenWidth - tabSize, tabSize);
        handler = new Handler(Looper.getMainLooper());

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setARGB(255, 220, 220, 220);
        strokePaint.setStrokeWidth(1);
        this.mode = mode;
        currentRunnable = slideInRunnable;
        posX = screenWidth - tabSize;
        posY = tabSize;
        // The first post starts the teaser after one frame; the second replays it after 10 s
        // unless a touch removes it first.
        if (handler != null) {
            handler.postDelayed(currentRunnable, FRAME_DELAY);
            handler.postDelayed(currentRunnable, 10000);
        }
    }

    private Runnable slideInRunnable = new Runnable() {
        // Opens the peel 8 px left and 8 px down per frame, then closes it. With density 2 and
        // width 1080, rest x is 960; it opens to 896 in eight frames, which is below the 900
        // turning point. It then closes until 968 exceeds 960, snaps to rest and stops
        // rescheduling.
        public void run() {
            if (movingBack) {
                if (posX > -screenWidth) posX -= 8;
                if (posY < screenHeight * 2) posY += 8;
                // While opening, the cursor takes the new position; while closing it keeps the
                // previous, more open one, so the dirty area still covers it.
                cursorX = posX;
                cursorY = posY;
            } else {
                cursorX = posX;
                cursorY = posY;
                if (posX > -screenWidth) posX += 8;
                if (posY < screenHeight * 2) posY -= 8;
            }

            if (posX < screenWidth - openWidth) movingBack = false;

            // Past the rest x the peel resets to rest and movingBack is rearmed for the next
            // teaser run.
            if (posX > screenWidth - tabSize) {
                movingBack = true;
                posX = screenWidth - tabSize;
                posY = tabSize;
            } else {
                if (handler != null) handler.postDelayed(slideInRunnable, FRAME_DELAY);
            }

            drawClipPath(posX, posY);
            invalidateAt(posX, posY);
        }
    };

    static Bitmap createTransparentBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is reported as consumed even with no listener. The view only asks for focus during
        // ACTION_MOVE.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null)
                listener.onBackPressed();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Skips drawing once the bitmaps are recycled on detach.
     */
    protected void onDraw(Canvas canvas) {
        if (!contentBitmap.isRecycled()) {
            bitmapPaint.setFilterBitmap(false);
            // The layer keeps the Porter-Duff step between the mask and the content only, not with
            // whatever lies under the view.
            int count = canvas.saveLayer(0, 0, screenWidth, screenHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(0, 0);
            canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
            bitmapPaint.setXfermode(xferMode);
            // The content is centred; a screen-sized bitmap from createContentBitmap lands at (0,
            // 0).
            canvas.drawBitmap(contentBitmap, (screenWidth - contentBitmap.getWidth()) / 2, (screenHeight - contentBitmap.getHeight()) / 2, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restoreToCount(count);
            // Drawn after the layer is restored, so the flap sits above the masked content without
            // being masked itself.
            canvas.drawBitmap(shadowBitmap, 0, 0, bitmapPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean hasConsumed = false;
        // Any touch cancels every pending teaser post, including the 10-second replay.
        handler.removeCallbacks(slideInRunnable);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // Clamps the touch so the peel can't close past its rest point.
        if (x > screenWidth - tabSize) x = screenWidth - tabSize;
        if (y < tabSize) y = tabSize;
        if (x < cursorX) cursorX = x;
        if (y * curveScale > cursorY) cursorY = y * curveScale;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                animating = true;
                // A down below closedHeight, or one made while posY equals screenHeight, is kept
                // only if it is at or above the peel corner's y. Otherwise the peel jumps straight
                // to the touch.
                if (y > closedHeight || posY == screenHeight) {
                    hasConsumed = y <= posY;
                } else {
                    hasConsumed = true;
                    drawClipPath(x, y);
                    invalidateAt(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking focus here lets the back key reach onKeyDown while the user drags.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
                // Calculate off-screen position by ratio and apply it to restrict off-screen touch.
                if (Math.sqrt((x * x) + (y * y)) > screenWidth) {
                    // Keeps the direction from the top-left but scales the point onto a circle of
                    // radius screenWidth. With width 1000 and touch (900, 900), ratio is 1, so x =
                    // y ≈ 707.
                    float ratio = (y / x);
                    float width = (float) (screenWidth / Math.sqrt((ratio * ratio) + 1));
                    x = width;
                    y = width * ratio;
                }
                if (y * curveScale > cursorY) cursorY = y * curveScale;
                if (x < cursorX) cursorX = x;
                drawClipPath(x, y);
                invalidateAt(x, y);
                // Marks this gesture as a drag, so the coming ACTION_UP starts an animation
                // instead of counting as a tap.
                touchActive = false;
                hasConsumed = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // A down then up with no move closes at once without animating.
                if (touchActive) {
                    if (listener != null)
                        listener.onClosed();
                    touchActive = false;
                    animating = false;
                } else {
                    // Same projection onto the screenWidth circle as in ACTION_MOVE.
                    if (Math.sqrt((x * x) + (y * y)) > screenWidth) {
                        float ratio2 = (y / x);
                        x = (float) (screenWidth / Math.sqrt((ratio2 * ratio2) + 1));
                        y = ratio2 * x;
                    }

                    if (y * curveScale > cursorY) cursorY = y * curveScale;
                    if (x < cursorX) cursorX = x;
                    invalidate();
                    posX = x;
                    posY = y;
                    // A release left of mid-screen slides the page off; otherwise it snaps back.
                    // With width 1080, x = 400 slides off and x = 700 snaps back.
                    if (posX < screenWidth / 2)
                        currentRunnable = animateRunnable;
                    else
                        currentRunnable = dragRunnable;
                    if (handler != null) handler.post(currentRunnable);
                }
                break;
            default:
                hasConsumed = super.onTouchEvent(event);
                break;
        }

        return hasConsumed;
    }

    @Override
    public void onDetachedFromWindow() {
        // Setting handler to null also stops runnables that are already running, since each one
        // reschedules only while handler is non-null.
        if (handler != null) {
            handler.removeCallbacks(currentRunnable);
            handler.removeCallbacks(dragRunnable);
            handler.removeCallbacks(animateRunnable);
            handler = null;
        }
        setFocusable(false);
        setFocusableInTouchMode(false);
        // contentBitmap can be the caller's own bitmap (createContentBitmap returns it unchanged
        // when no copy is needed), so that bitmap is recycled too.
        contentBitmap.recycle();
        backgroundBitmap.recycle();
        shadowBitmap.recycle();
        super.onDetachedFromWindow();
    }

    private Runnable dragRunnable = new Runnable() {
        // Moves the peel 40 dp right and up each frame until it passes rest. With density 2, rest
        // (960, 120) and start (700, 500), it steps to (780, 420), then (860, 340), (940, 260) and
        // (1020, 180). There it clamps to rest and stops because posY equals tabSize.
        public void run() {
            cursorX = posX;
            cursorY = posY;

            if (posX > -screenWidth) posX += 40 * density;
            if (posY < screenHeight * 2) posY -= 40 * density;


            if (posX > screenWidth - tabSize || posY < tabSize) {
                posX = screenWidth - tabSize;
                posY = tabSize;
            }

            drawClipPath(posX, posY);
            invalidateAt(posX, posY);
            if (handler != null && posY != tabSize) {
                handler.postDelayed(dragRunnable, FRAME_DELAY);
            } else {
                animating = false;
            }

        }
    };

    private Runnable animateRunnable = new Runnable() {
        // Moves the peel from where it was released toward (-screenWidth, 2 * screenHeight) over
        // duration ms. It reposts with no delay, so frames come as fast as the looper runs them.
        public void run() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                startX = posX;
                startY = posY;
                targetX = -screenWidth;
                targetY = screenHeight * 2;
            }

            float elapsedTime = System.currentTimeMillis() - startTime;

            // The default AccelerateInterpolator returns t², so motion speeds up. At 400 of 800 ms
            // the factor is 0.25: from x 400 with width 1000, posX = 400 - 0.25 * 1400 = 50.
            posX = startX
                    - interpolator.getInterpolation(elapsedTime / duration)
                    * (startX - targetX);
            posY = startY
                    - interpolator.getInterpolation(elapsedTime / duration)
                    * (startY - targetY);
            cursorX = posX;
            cursorY = posY;
            drawClipPath(posX, posY);
            invalidateAt(posX, posY);

            // Clearing startTime lets a later release start a fresh slide-off from the new
            // position.
            if (elapsedTime > duration) {
                if (listener != null)
                    listener.onClosed();
                animating = false;
                startTime = 0;
            } else {
                if (handler != null) {
                    handler.post(animateRunnable);
                } else {
                    animating = false;
                }
            }
        }
    };

    /**
     * Ignores its arguments and works from posX and cursorX/cursorY. While posX > 0 it redraws the
     * top-right box from cursorX - tabOffset to the right edge and from 0 down to cursorY +
     * tabOffset. Otherwise it redraws a bottom-left box sized from the values saved last call,
     * then saves lineX/lineY for the next call.
     */
    public void invalidateAt(float newX, float newY) {
        int saveLeft, saveTop;
        if (posX > 0) {
            saveLeft = (int) ((int) cursorX - tabOffset);
            saveTop = (int) ((int) cursorY + tabOffset);
            invalidate(saveLeft, 0, screenWidth, saveTop);
            savedTop = 5;
            savedRight = screenWidth - 5;
        } else {
            saveTop = (int) (savedTop - 6 * density);
            invalidate(0, saveTop, (int) (savedRight + 6 * density), screenHeight);
            savedTop = lineY;
            savedRight = lineX;
        }
    }

    void drawClipPath(float firstPoint, float yPoint) {
        // The first call replaces the constructor's mask bitmap with a fresh one of the same size
        // and keeps a canvas on it; later calls just clear it.
        if (maskCanvas == null) {
            backgroundBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(backgroundBitmap);
        } else {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        fillPaint.reset();
        fillPaint.setStyle(Paint.Style.FILL);
        // Only the alpha of this fill matters, because SRC_OUT and SRC_IN take the mask's alpha,
        // not its colour.
        fillPaint.setColor(0xFF000000);

        path.reset();
        // Outlines the cut-away corner: from the top edge at x - tabOffset, along the rounded fold
        // line to the right edge at y + tabOffset, up the right edge and back.
        path.moveTo(firstPoint - tabOffset, 0);
        appendCurve(firstPoint - tabOffset, 0, firstPoint - tabOffset + arcInset, arcInset / 3, cornerRadius, path);
        path.lineTo(screenWidth - arcInset / 3, yPoint + tabOffset - arcInset);
        appendCurve(screenWidth - arcInset / 3, yPoint + tabOffset - arcInset, screenWidth, yPoint + tabOffset, cornerRadius, path);
        path.lineTo(screenWidth, 0);
        path.lineTo(firstPoint - tabOffset, 0);
        path.close();
        maskCanvas.drawPath(path, fillPaint);
        drawShadow(firstPoint, yPoint);
    }

    Bitmap createShadowBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @SuppressLint("NewApi")
    void drawShadow(float x, float y) {
        if (shadowCanvas == null) {
            shadowBitmap = Bitmap.createBitmap(shadowBitmap.getWidth(), shadowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            shadowCanvas = new Canvas(shadowBitmap);
        } else {
            shadowCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        fillPaint.reset();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF338899);

        path.reset();

        // Taken when x <= 0 and y >= screenHeight, i.e. when the fold has left the screen through
        // the bottom edge. The flap is then filled as the region from the fold line to the
        // bottom-left corner.
        if (!(x > 0 || y < screenHeight)) {
            // lineY is where the fold line meets x = 0 and lineX is where it meets the bottom
            // edge.
            lineY = intersectY(x - tabOffset, 0, screenWidth, y + tabOffset);
            lineX = intersectX(x - tabOffset, 0, screenWidth, y + tabOffset);
            path.moveTo(x - tabOffset, 0);
            appendCurve(x - tabOffset, 0, x - tabOffset + arcInset, arcInset / 3, cornerRadius, path);
            path.lineTo(screenWidth - arcInset / 3, y + tabOffset - arcInset);
            appendCurve(screenWidth - arcInset / 3, y + tabOffset - arcInset, screenWidth, y + tabOffset, cornerRadius, path);
            path.lineTo(0, screenHeight);
            path.lineTo(x - tabOffset, 0);
            path.close();

            strokePaint.reset();
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setStrokeWidth(1);
            strokePaint.setARGB(255, 243, 243, 243);
            strokePaint.setAntiAlias(true);

            shadowCanvas.drawPath(path, strokePaint);

            strokePaint.reset();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4);
            // The stroke colour has zero alpha; the mark is set by the shadow layer, offset 3 px
            // left and down with blur 5.
            strokePaint.setARGB(0, 0x85, 0x85, 0x85);
            strokePaint.setShadowLayer(5, -3, 3, 0xffafafaf);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            shadowCanvas.drawLine(x - tabOffset, (int) lineY, (int) lineX, screenHeight, strokePaint);

        } else {
            path.moveTo(x - tabOffset, 0);
            appendCurve(x - tabOffset, 0, x - tabOffset + arcInset, arcInset / 3, cornerRadius, path);
            path.lineTo(screenWidth - arcInset / 3, y + tabOffset - arcInset);
            // Edge crossings of the straight middle of the fold, between its two rounded ends;
            // lineX is screenWidth while that segment ends above the bottom edge.
            lineY = intersectY(x - tabOffset + arcInset, arcInset / 3, screenWidth - arcInset / 3, y + tabOffset - arcInset);
            lineX = intersectX(x - tabOffset + arcInset, arcInset / 3, screenWidth - arcInset / 3, y + tabOffset - arcInset);
            appendCurve(screenWidth - arcInset / 3, y + tabOffset - arcInset, screenWidth, y + tabOffset, cornerRadius, path);

            // This oval is centred at x + tabRadius, so the arc runs from (screenWidth, y +
            // tabOffset) to (x + tabRadius, y), forming the flap's curled lower edge.
            RectF arcRight = new RectF((screenWidth - ((screenWidth - x) * 2) + tabRadius * 2), y, (screenWidth), y + (tabOffset * 2));
            path.arcTo(arcRight, 0, -90);

            path.lineTo(x, y);
            path.lineTo(x, y - tabRadius);
            // This oval is centred at (x - tabOffset, y - tabRadius), so the arc runs from (x, y -
            // tabRadius) back to the path start at (x - tabOffset, 0). When x <= 0 the arc is
            // skipped and the closing line is straight.
            if (x > 0) {
                RectF arcLeft = new RectF((x - tabOffset * 2), 0, x, (y - tabRadius) * 2);
                path.arcTo(arcLeft, 0, -90);
            }
            path.lineTo(x - tabOffset, 0);
            path.close();

            strokePaint.reset();
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setShadowLayer(6, (1 / posX), (1 / posY), 0xFF444444);
            strokePaint.setStrokeWidth(1);
            strokePaint.setARGB(255, 243, 243, 243);
            strokePaint.setAntiAlias(true);

            shadowCanvas.drawPath(path, strokePaint);

            strokePaint.reset();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4);
            strokePaint.setARGB(0, 0x85, 0x85, 0x85);
            strokePaint.setShadowLayer(5, -3, 3, 0xffafafaf);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);

            // Casts the shadow along the straight part of the fold.
            shadowCanvas.drawLine(x - tabOffset + arcInset, arcInset / 3, screenWidth - arcInset / 3, y + tabOffset - arcInset, strokePaint);

            strokePaint.reset();
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setStrokeWidth(0);
            strokePaint.setARGB(0xFF, 0x85, 0x85, 0x85);
            strokePaint.setAntiAlias(true);

            // The arrow sits 6 px right of and above the peel corner.
            shadowCanvas.drawPath(buildTabPath(x + 6, y - 6), strokePaint);

        }
    }

    // Small arrow icon drawn near the peeled corner at x, y.
    private Path buildTabPath(float x, float y) {
        // An arrow whose head corner is at (x, y), with arms along its bottom and left and a shaft
        // running up and to the right, in one-dp units.
        Path path = new Path();
        int pixel = (int) (1 * density + 0.5f);
        path.moveTo(x, y);
        path.lineTo(x + pixel * 5, y);
        path.lineTo(x + pixel * 3, y - pixel * 2);
        path.lineTo(x + pixel * 7, y - pixel * 7);
        path.lineTo(x + pixel * 6, y - pixel * 8);
        path.lineTo(x + pixel * 2, y - pixel * 3);
        path.lineTo(x, y - pixel * 5);
        path.moveTo(x, y);
        path.close();

        return path;
    }

    private float intersectY(float x1, float y1, float x2, float y2) {
        // Returns where the line through both points meets x = 0. For (100, 0) and (1100, 1000)
        // the slope is 1, giving 1000 - 1100 = -100.
        return y2 - (((y2 - y1) / (x2 - x1)) * x2);
    }

    private float intersectX(float x1, float y1, float x2, float y2) {
        // While y2 is above the bottom edge the line is treated as leaving through the right edge,
        // so screenWidth is returned. Otherwise it returns where the line meets y = screenHeight:
        // for (100, 0) and (1100, 2000) with height 1800, a = 2 and b = -200, giving 1000.
        if (y2 < screenHeight)
            return screenWidth;
        float a = ((y2 - y1) / (x2 - x1));
        float b = y2 - (a * x2);
        return (screenHeight - b) / a;
    }

    private void appendCurve(float x1, float y1, float x2, float y2, float arcSize, Path target) {
        // Puts the centre on the perpendicular bisector of the two points, so the circle passes
        // through both. Its x is x2 - arcSize - y2, and its y is read off the bisector.
        float a = ((y2 - y1) / (x2 - x1));
        float a2 = -1 / a;
        float b = (y1 + y2) / 2 - (x2 + x1) / 2 * a2;
        float cx = x2 - arcSize - y2;
        float cy = cx * a2 + b;
        float diameterCurve = (float) Math.sqrt((x1 - cx) * (x1 - cx) + (y1 - cy) * (y1 - cy));

        // Adds one point per pixel row from y1 toward y2 on the right half of that circle. Row y2
        // is left out, so the caller's next lineTo ends the curve, and equal y values add no
        // points.
        if (y1 > y2) {
            while (y1 > y2) {
                float nx = (float) (Math.sqrt(diameterCurve * diameterCurve - (y1 - cy) * (y1 - cy)) + cx);
                target.lineTo(nx, y1);
                y1 -= 1;
            }
        } else {
            while (y1 < y2) {
                float nx = (float) (Math.sqrt(diameterCurve * diameterCurve - (y1 - cy) * (y1 - cy)) + cx);
                target.lineTo(nx, y1);
                y1 += 1;
            }
        }
    }

    /**
     * Without copying, returns the input itself when the background is opaque white and no
     * alignment is given. Otherwise it draws the input at its aligned spot on a screen-sized
     * canvas filled with backgroundColor. For example, width 1080, a 600 px bitmap, TOP and RIGHT
     * give left 480 and top 0.
     */
    private Bitmap createContentBitmap(Bitmap bitmap, int backgroundColor, Alignment verticalAlignment, Alignment horizontalAlignment) {
        Bitmap outBitmap = bitmap;

        if (backgroundColor != 0xFFFFFFFF || verticalAlignment != null || horizontalAlignment != null) {
            outBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(outBitmap);
            canvas.drawColor(backgroundColor);

            // The horizontal alignment is honoured only when a vertical alignment is also given;
            // with a null vertical alignment the bitmap is centred both ways.
            int left = verticalAlignment != null ? horizontalAlignment == Alignment.LEFT ? 0 : horizontalAlignment == Alignment.RIGHT ? screenWidth - bitmap.getWidth() : (screenWidth - bitmap.getWidth()) / 2 : (screenWidth - bitmap.getWidth()) / 2;
            int top = verticalAlignment != null ? verticalAlignment == Alignment.TOP ? 0 : verticalAlignment == Alignment.BOTTOM ? screenHeight - bitmap.getHeight() : (screenHeight - bitmap.getHeight()) / 2 : (screenHeight - bitmap.getHeight()) / 2;

            canvas.drawBitmap(bitmap, left, top, null);
        }

        return outBitmap;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null silences both callbacks.
     */
    public void setVueCornerListener(VueCornerListener listener) {
        this.listener = listener;
    }

    /**
     * onClosed fires on a tap or when the slide-off finishes; onBackPressed fires on the back key.
     */
    public interface VueCornerListener {
        void onClosed();

        void onBackPressed();
    }
}
