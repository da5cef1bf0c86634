/*
 * Builds the HTTP user agent from an app prefix, the upper-cased language string resource and a
 * fixed version suffix.
 */
package fr.synonia.nrj.helpers;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;

import java.text.Normalizer;

public final class UserAgentBuilder {

  public static String getUserAgent() {
    // Format is prefix, "_Android_", the upper-cased url_path_lang string, then "_4.4.21".
    return getAppPrefix() + "_Android_" + BaseApplication.getAppContext().getString(R.string.url_path_lang).toUpperCase() + "_4.4.21";
  }

  /**
   * Checks run in order and the first substring match wins; with the variant as written,
   * "classicradio" matches and the result is "CLASSIC".
   */
  private static String getAppPrefix() {
    String variant = "classicradioeast";
    if (variant.contains("hitradio")) {
      return "HIT";
    }
    if (variant.contains("laughradio")) {
      return "LAUGH";
    }
    // "classicradioeast" contains "classicradio", so this branch returns here.
    if (variant.contains("classicradio")) {
      return "CLASSIC";
    }
    if (variant.contains("loveradio")) {
      return "LOVE";
    }

    // NFD splits accented letters into a base letter plus combining marks, and the regex removes
    // the marks, so "é" becomes "e".
    return Normalizer.normalize(BaseApplication.getAppContext().getString(R.string.app_name),
        Normalizer.Form.NFD)
        .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
  }
}
