// Stand-in for the obleno SDK's ad data source (not in the checkout): how an ad is delivered.
package com.obleno.sdk;

public interface AdDataSource {

    enum LoadMode {
        CLIENT_SIDE,
        SERVER_SIDE
    }
}
