/*
 * Draws a pie-style loading indicator with an optional logo on top. An animator drives sweepAngle
 * from 0 to 360 over duration milliseconds, and onDraw paints a wedge of that angle in the next
 * color and the rest of the circle in the current color. When a sweep ends, a delayed task of the
 * same length restarts the animator and advances currentPaint, so the four colors cycle one after
 * another. Colors, logo and duration come from styled attributes read once in init.
 */
package fr.synonia.nrj.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pswgroup.nostalgie.R;

public class ActivityIndicator extends View {

    /**
     * Milliseconds for one sweep, and also the pause before the next sweep starts.
     */
    private int duration = 1000;

    private Paint firstPaint;
    private Paint secondPaint;
    private Paint thirdPaint;
    private Paint fourthPaint;

    private Paint shadowPaint;

    /**
     * Paint of the part not yet covered by the sweep; the sweep itself uses the color that follows
     * it.
     */
    private Paint currentPaint;

    private int firstColor = Color.WHITE;
    private int secondColor = Color.WHITE;
    private int thirdColor = Color.WHITE;
    private int fourthColor = Color.WHITE;

    /**
     * Degrees from 0 to 360, set by the animator and read by onDraw.
     */
    private float sweepAngle = 0f;

    private Drawable logoDrawable;

    public ActivityIndicator(Context context) {
        super(context);
        init(null, 0);
    }

    public ActivityIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ActivityIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // A software layer is needed for setShadowLayer to take effect on non-text drawing under
        // hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ActivityIndicator, defStyle, 0);

        // Attribute indices follow R.styleable.ActivityIndicator: 0 to 3 are the colors, 4
        // the logo and 5 the duration in milliseconds.
        firstColor = a.getColor(0, firstColor);
        firstPaint = new Paint();
        firstPaint.setAntiAlias(true);
        firstPaint.setColor(firstColor);
        firstPaint.setStyle(Paint.Style.FILL);
        firstPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        secondColor = a.getColor(1, secondColor);
        secondPaint = new Paint();
        secondPaint.setAntiAlias(true);
        secondPaint.setColor(secondColor);
        secondPaint.setStyle(Paint.Style.FILL);
        secondPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        thirdColor = a.getColor(2, thirdColor);
        thirdPaint = new Paint();
        thirdPaint.setAntiAlias(true);
        thirdPaint.setColor(thirdColor);
        thirdPaint.setStyle(Paint.Style.FILL);
        thirdPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        fourthColor = a.getColor(3, fourthColor);
        fourthPaint = new Paint();
        fourthPaint.setAntiAlias(true);
        fourthPaint.setColor(fourthColor);
        fourthPaint.setStyle(Paint.Style.FILL);
        fourthPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        shadowPaint.setShadowLayer(4, 0, 2, Color.BLACK);

        // First color
        currentPaint = firstPaint;

        // Read before the animator is built, because the animator copies the duration when it is
        // set.
        duration = a.getInteger(5, duration);

        // The logo is optional; without it onMeasure falls back to the normal measure specs and
        // onDraw skips the logo.
        if (a.hasValue(4)) {
            logoDrawable = a.getDrawable(4);
            logoDrawable.setCallback(this);
        }

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360f);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                // Only the frame that reaches exactly 360 schedules the next sweep, which starts
                // one duration later.
                if (sweepAngle == 360f) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueAnimator.start();
                            // The color advances only when the next sweep starts, so the full
                            // circle stays in the previous sweep color during the pause.
                            currentPaint = getNextColorPaint();
                        }
                    }, duration);
                }
                invalidate();
            }
        });
        valueAnimator.start();

        // The typed array is released only after every attribute has been read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the logo's intrinsic size plus 8dp, which leaves a 4dp ring on each side.
        // The measure specs are used only when there is no logo.
        if (logoDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(logoDrawable.getIntrinsicWidth() + (int) (getResources().getDisplayMetrics().density * 8), logoDrawable.getIntrinsicHeight() + (int) (getResources().getDisplayMetrics().density * 8));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // The sweep runs clockwise from 12 o'clock (-90 degrees) in the next color; the second arc
        // fills the rest of the circle, from the sweep's end back to the start, in the current
        // color.
        canvas.drawArc(new RectF(paddingLeft, paddingTop, contentWidth, contentHeight), -90, sweepAngle, true, getNextColorPaint());
        canvas.drawArc(new RectF(paddingLeft, paddingTop, contentWidth, contentHeight), -90 + sweepAngle, 360-sweepAngle, true, currentPaint);

        // Draw drawable
        if (logoDrawable != null) {
            // A 4dp inset, the same border onMeasure adds on each side, so the logo sits inside
            // the colored ring.
            int border = (int) (4 * getResources().getDisplayMetrics().density);

            // The logo keeps its intrinsic size; only its top-left corner moves with padding and
            // the border.
            logoDrawable.setBounds(paddingLeft + border, paddingTop + border, paddingLeft + border + logoDrawable.getIntrinsicWidth(), paddingTop + border + logoDrawable.getIntrinsicHeight());
            logoDrawable.draw(canvas);
        }
    }

    /**
     * Cycles first to second, second to third, third to fourth, and fourth back to first.
     */
    private Paint getNextColorPaint() {
        return currentPaint.equals(firstPaint) ? secondPaint :
               currentPaint.equals(secondPaint) ? thirdPaint :
               currentPaint.equals(thirdPaint) ? fourthPaint :
               currentPaint.equals(fourthPaint) ? firstPaint : null;
    }

    /**
     * Gets the first color attribute value.
     *
     * @return The first color attribute value.
     */
    public int getFirstColor() {
        return firstColor;
    }

    // The first color is only read from the XML attributes
    public void setFirstColor(int firstColor) {
    }

    /**
     * Gets the drawable attribute value.
     *
     * @return The drawable attribute value.
     */
    public Drawable getLogoDrawable() {
        return logoDrawable;
    }

    /**
     * Sets the logo drawn in the middle of the indicator.
     *
     * @param exampleDrawable The drawable to use as logo.
     */
    public void setLogoDrawable(Drawable exampleDrawable) {
        // Only replaces the reference; no new measure or redraw is requested here.
        logoDrawable = exampleDrawable;
    }
}
