// Stand-in for the obleno SDK's ad exception (not in the checkout): why an ad request brought no ad.
package com.obleno.sdk;

public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }
}
