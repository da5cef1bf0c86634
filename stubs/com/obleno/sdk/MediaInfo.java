// Stand-in for the obleno SDK's media info (not in the checkout): the kind of content that plays and
// how it is delivered, as the metrics ping reports them.
package com.obleno.sdk;

import java.util.Locale;

public class MediaInfo {

    public enum ContentType {
        AUDIO,
        VIDEO;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum DownloadType {
        LIVE,
        PODCAST;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public ContentType contentType;
    public DownloadType downloadType;
}
