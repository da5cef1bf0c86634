// Stand-in for the obleno SDK's ad request (not in the checkout): the address an ad is asked at and
// how it is delivered.
package com.obleno.sdk.vast.ads.request.base;

import com.obleno.sdk.AdDataSource;

public class AdRequest {

    public String requestUrl;
    public AdDataSource.LoadMode loadMode;
}
