/*
 * Turns an ad's raw string style attributes into typed values. Missing or unrecognised input falls
 * back to a default instead of failing. The static parse methods map strings to the enums
 * case-insensitively, and the constructor applies them and parses the color and the two ratios.
 */
package com.zenrevan.adshift.sdk.models;

import android.graphics.Color;

public class AdStyle {

    public enum Alignment {
        TOP,
        CENTER,
        BOTTOM,
        LEFT,
        RIGHT
    }

    public enum AdType {
        TEXT,
        BANNER,
        INTERSTITIAL,
        CORNER,
        CURTAIN,
        DRIFT,
        GATE,
        SCRATCH,
        SPOT,
        NONE
    }

    public enum MediaType {
        NONE,
        HTML5,
        VIDEO
    }

    /**
     * Any argument may be null. The alignments then default to CENTER, type and media type to
     * NONE, color to opaque white and enabled to false, and the ratios stay 0 when absent or not
     * numeric.
     */
    public AdStyle(String type, String color, String horizontalAlign, String verticalAlign, String mediaType, String enabled, String contentAlign,
                   String textAlign, String x, String y) {

        // Type
        this.type = parseType(type);

        // Color
        this.color = 0xFFFFFFFF;
        if (color != null && !color.isEmpty()) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some color
                // names. An invalid value is printed and the white default is kept.
                this.color = Color.parseColor(color);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Horizontal align
        this.horizontalAlign = parseAlignment(horizontalAlign);

        // Vertical align
        this.verticalAlign = parseAlignment(verticalAlign);

        // Media type
        this.mediaType = parseMediaType(mediaType);

        // Enable
        this.enabled = enabled != null && enabled.equals("1");

        // Content alignment
        this.contentAlign = parseAlignment(contentAlign);

        // Text alignment
        this.textAlign = parseAlignment(textAlign);

        // Ratios
        if (x != null) {
            try {
                // The ratios are parsed with no range check.
                this.ratioX = Float.parseFloat(x);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (y != null) {
            try {
                this.ratioY = Float.parseFloat(y);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public AdType type;
    public int color;
    public Alignment horizontalAlign;
    public Alignment verticalAlign;
    public MediaType mediaType;
    public boolean enabled;
    public Alignment contentAlign;
    public Alignment textAlign;
    public float ratioX;
    public float ratioY;

    /**
     * Matches the five names in any case. Null or any other string gives CENTER, so "middle" or ""
     * both become CENTER.
     */
    public static Alignment parseAlignment(String align) {
        return align == null ? Alignment.CENTER
                : align.toLowerCase().equals("top") ? Alignment.TOP
                : align.toLowerCase().equals("center") ? Alignment.CENTER
                : align.toLowerCase().equals("bottom") ? Alignment.BOTTOM
                : align.toLowerCase().equals("left") ? Alignment.LEFT
                : align.toLowerCase().equals("right") ? Alignment.RIGHT
                : Alignment.CENTER;
    }

    /**
     * Null or an unknown name gives NONE.
     */
    public static AdType parseType(String type) {
        return type == null ? AdType.NONE
                : type.toLowerCase().equals("text") ? AdType.TEXT
                : type.toLowerCase().equals("banner") ? AdType.BANNER
                : type.toLowerCase().equals("interstitial") ? AdType.INTERSTITIAL
                : type.toLowerCase().equals("corner") ? AdType.CORNER
                : type.toLowerCase().equals("curtain") ? AdType.CURTAIN
                : type.toLowerCase().equals("drift") ? AdType.DRIFT
                : type.toLowerCase().equals("gate") ? AdType.GATE
                : type.toLowerCase().equals("scratch") ? AdType.SCRATCH
                : type.toLowerCase().equals("spot") ? AdType.SPOT
                : AdType.NONE;
    }

    /**
     * Only "html5" and "video" (any case) select a media type; everything else gives NONE.
     */
    public static MediaType parseMediaType(String media) {
        return media == null ? MediaType.NONE
                : media.toLowerCase().equals("none") ? MediaType.NONE
                : media.toLowerCase().equals("html5") ? MediaType.HTML5
                : media.toLowerCase().equals("video") ? MediaType.VIDEO
                : MediaType.NONE;
    }
}
