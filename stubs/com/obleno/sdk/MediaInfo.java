// Stand-in for the obleno SDK's media info (not in the checkout): the kind of content that plays and
// how it is delivered, as the metrics ping reports them.
package com.obleno.sdk;

public class MediaInfo {

    public enum ContentType {
        AUDIO("audio"),
        VIDEO("video");

        private final String name;

        ContentType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum DownloadType {
        LIVE("live"),
        PODCAST("podcast");

        private final String name;

        DownloadType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public ContentType contentType;
    public DownloadType downloadType;
}
