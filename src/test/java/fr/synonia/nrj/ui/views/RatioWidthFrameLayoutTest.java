package fr.synonia.nrj.ui.views;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.pswgroup.nostalgie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioWidthFrameLayoutTest {

    private static RatioWidthFrameLayout measure(AttributeSet attrs, int width) {
        RatioWidthFrameLayout layout = new RatioWidthFrameLayout(RuntimeEnvironment.getApplication(), attrs);
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return layout;
    }

    @Test
    public void heightFollowsTheRatioOfTheCappedWidth() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioWidth, "2")
                .addAttribute(R.attr.ratioMaxWidth, "100px")
                .build();
        RatioWidthFrameLayout layout = measure(attrs, 300);
        assertEquals(100, layout.getMeasuredWidth());
        assertEquals(50, layout.getMeasuredHeight());
    }

    @Test
    public void withoutRatioItMeasuresLikeAFrameLayout() {
        RatioWidthFrameLayout layout = measure(Robolectric.buildAttributeSet().build(), 300);
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(0, layout.getMeasuredHeight());
    }
}
