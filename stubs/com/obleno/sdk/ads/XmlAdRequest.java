// Stand-in for the obleno SDK's XML ad request (not in the checkout): request parameters that carry
// the ad answer itself.
package com.obleno.sdk.ads;

import com.obleno.sdk.AdDataSource;

public class XmlAdRequest extends AdRequestParams {

    public String responseXml;
    public AdDataSource.LoadMode loadMode;
}
