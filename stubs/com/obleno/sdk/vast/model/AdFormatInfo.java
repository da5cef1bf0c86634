// Stand-in for the obleno SDK's ad format (not in the checkout): the name and version of an ad
// answer's format, as VastParser.parseFormat gives them.
package com.obleno.sdk.vast.model;

public class AdFormatInfo {

    private final String name;
    private final String version;

    public AdFormatInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
