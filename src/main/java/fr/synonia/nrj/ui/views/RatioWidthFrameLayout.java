/*
 * Forces a FrameLayout's height to its width divided by a ratio, with an optional cap on the
 * width, both read from styled attributes or set in code. Attribute reading is skipped in layout
 * editor previews, and a ratio of 0 or -1 falls back to normal measuring.
 */
package fr.synonia.nrj.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pswgroup.nostalgie.R;

public class RatioWidthFrameLayout extends FrameLayout {
    /**
     * Starts at 0, which onMeasure treats as unset just like -1.
     */
    private float ratio;
    private float maxWidth = -1;

    public RatioWidthFrameLayout(Context context) {
        super(context);
        // In edit mode no attributes are read, so the ratio stays 0 and the view measures
        // normally.
        if(!isInEditMode()) {
            readAttributes(null);
        }
    }

    public RatioWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            readAttributes(attrs);
        }
    }

    public RatioWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) {
            readAttributes(attrs);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs != null) {
            final TypedArray arg =
                    getContext().obtainStyledAttributes(attrs, R.styleable.RatioView);
            final float newRatio = arg.getFloat(0, -1f);
            // Keeps the current ratio when the attribute is absent and the ratio is not -1; with
            // the initial 0 that leaves it at 0.
            if(ratio == -1f || newRatio != -1f)
                ratio = newRatio;

            // Index 2 of the RatioView styleable, in pixels; -1 means no cap.
            this.maxWidth = arg.getDimensionPixelSize(2, -1);
            arg.recycle();
        }
    }

    /**
     * requestLayout is needed so a new ratio takes effect on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(ratio != -1 && ratio != 0) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            if(maxWidth != -1)
                size = (int) Math.min(size, maxWidth);

            // Example: width spec 1080px, cap 720px, ratio 1.6 gives an exact 720 by 450 size.
            int height = (int) (size / ratio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
