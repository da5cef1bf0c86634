/*
 * Makes a CardView's height follow its width, or its width follow its height, using ratios from
 * styled attributes. A ratio of zero or less, which is the default, leaves measuring unchanged.
 */
package fr.synonia.nrj.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.pswgroup.nostalgie.R;

public class RatioCardView extends CardView {
    /**
     * Values of -1 mean unset; only values greater than zero take effect.
     */
    private float ratioWidth = -1;
    private float ratioHeight = -1;

    public RatioCardView(Context context) {
        super(context);
        readAttributes(null);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Views created in code get no attributes, so both ratios keep -1 and measuring is unchanged.
     */
    private void readAttributes(AttributeSet attrs) {
        if(attrs != null) {
            final TypedArray array =
                    getContext().obtainStyledAttributes(attrs, R.styleable.RatioView);
            ratioWidth = array.getFloat(0, ratioWidth);
            ratioHeight = array.getFloat(1, ratioHeight);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ratioWidth takes precedence: height = width / ratioWidth, so width 600px with ratioWidth
        // 1.5 gives an exact height of 400px.
        if(ratioWidth > 0) {
            final int newWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratioWidth),
                            MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, newWidthMeasureSpec);
        }
        else if(ratioHeight > 0) {
            // Otherwise width = height / ratioHeight, so height 300px with ratioHeight 0.5 gives
            // an exact width of 600px.
            final int newHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) / ratioHeight),
                            MeasureSpec.EXACTLY);
            super.onMeasure(newHeightMeasureSpec, heightMeasureSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
