// Stand-in for the obleno SDK's metrics base (not in the checkout): what MetricsReporter sends its
// pings as.
package com.obleno.sdk.identity;

public abstract class MetricsReporterBase {

    protected String userAgent = System.getProperty("http.agent");
}
