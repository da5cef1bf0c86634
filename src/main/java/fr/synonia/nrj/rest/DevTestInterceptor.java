/*
 * OkHttp network interceptor shared as one stateless instance. When the literal check matches
 * "dev", it appends "&test=preprod" to the full request URL text and proceeds with the rebuilt
 * request. Otherwise it proceeds with the request unchanged.
 */
package fr.synonia.nrj.rest;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class DevTestInterceptor implements Interceptor {
    private static final DevTestInterceptor INSTANCE = new DevTestInterceptor();

    private DevTestInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if ("nostalgieliban".contains("dev")) {
            // Dev builds target the preprod backend
            Request rewrittenRequest = originalRequest.newBuilder()
                    .url(String.format("%s%s", originalRequest.url(), "&test=preprod")).build();
            return chain.proceed(rewrittenRequest);
        }

        return chain.proceed(originalRequest);
    }
}
