// Stand-in for the obleno SDK's ad error (not in the checkout): why an ad request brought no ad.
package com.obleno.sdk;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
