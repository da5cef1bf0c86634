// Stand-in for the obleno SDK's companion banner view (not in the checkout): it holds its listener
// and stays empty, as when no companion ad comes (no ad server here).
package com.obleno.sdk.companionView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obleno.sdk.ad.AdInfo;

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

    /** Shows the ad's inline companion, else the one at refreshUrl: nothing here. */
    public void loadAd(AdInfo adInfo, String refreshUrl) {
    }

    /** Shows the companion at requestUrl, else at fallbackUrl: nothing here. */
    public void loadUrls(String requestUrl, String fallbackUrl) {
    }

    public void refresh() {
    }
}
