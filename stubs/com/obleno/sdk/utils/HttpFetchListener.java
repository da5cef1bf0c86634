// Stand-in for the obleno SDK's fetch listener (not in the checkout): receives HttpFetchTask's answer.
package com.obleno.sdk.utils;

public interface HttpFetchListener {

    void onResponse(HttpFetchTask.HttpResponse response);
}
