/*
 * Chooses the concrete ad when it is displayed, based on format.type. display() creates the
 * matching subclass, hands this ad to its constructor, shows it at once and keeps it in delegate.
 * dismiss() later forwards to that same object. A type with no branch creates and shows nothing
 * and reports no error.
 */
package com.zenrevan.adshift.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrevan.adshift.sdk.models.Ad;
import com.zenrevan.adshift.sdk.models.AdStyle;

public class Pleiade extends Ad {
    /**
     * Null until a matching type has been displayed; dismiss() does nothing while it is null.
     */
    private Ad delegate;

    /**
     * Only the constructors that take an AttributeSet exist.
     */
    public Pleiade(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Pleiade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void display() {
        if (format.type == AdStyle.AdType.BANNER) {
            // Each branch builds the ad around this one and calls its display() straight away.
            delegate = new Bandeau(getContext(), this);
            ((Bandeau) delegate).display();
        } else if (format.type == AdStyle.AdType.INTERSTITIAL) {
            delegate = new Interstitiel(getContext(), this);
            ((Interstitiel) delegate).display();
        } else if (format.type == AdStyle.AdType.CORNER) {
            delegate = new Corner(getContext(), this);
            ((Corner) delegate).display();
        } else if (format.type == AdStyle.AdType.CURTAIN) {
            delegate = new Curtain(getContext(), this);
            ((Curtain) delegate).display();
        } else if (format.type == AdStyle.AdType.DRIFT) {
            delegate = new Drift(getContext(), this);
            ((Drift) delegate).display();
        } else if (format.type == AdStyle.AdType.GATE) {
            delegate = new Gate(getContext(), this);
            ((Gate) delegate).display();
        } else if (format.type == AdStyle.AdType.SCRATCH) {
            delegate = new Scratch(getContext(), this);
            ((Scratch) delegate).display();
        } else if (format.type == AdStyle.AdType.SPOT) {
            delegate = new Spot(getContext(), this);
            ((Spot) delegate).display();
        }
    }

    @Override
    protected void dismiss() {
        // Calling dismiss() through the Ad type would not compile here, because Ad's protected
        // method is declared in another package. Casting to concrete types such as Interstitiel,
        // whose overrides are declared in this package, makes the call legal.
        if (delegate != null) {
            if (delegate instanceof Bandeau) ((Bandeau) delegate).dismiss();
            if (delegate instanceof Interstitiel) ((Interstitiel) delegate).dismiss();
            if (delegate instanceof Corner) ((Corner) delegate).dismiss();
            if (delegate instanceof Curtain) ((Curtain) delegate).dismiss();
            if (delegate instanceof Drift) ((Drift) delegate).dismiss();
            if (delegate instanceof Gate) ((Gate) delegate).dismiss();
            if (delegate instanceof Scratch) ((Scratch) delegate).dismiss();
            if (delegate instanceof Spot) ((Spot) delegate).dismiss();
        }
    }
}
