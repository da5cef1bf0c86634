// Stand-in for the obleno SDK's companion banner view (not in the checkout): it holds its listener
// and stays empty, as when no companion ad comes.
package com.obleno.sdk.companionView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OblenoCompanionView extends FrameLayout {

    public boolean refreshDisabled;
    private a_2 companionListener;

    public OblenoCompanionView(Context context) {
        super(context);
    }

    public OblenoCompanionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompanionListener(a_2 companionListener) {
        this.companionListener = companionListener;
    }

    public a_2 getCompanionListener() {
        return companionListener;
    }
}
