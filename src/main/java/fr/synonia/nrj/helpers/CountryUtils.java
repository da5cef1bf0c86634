/*
 * Builds country lists from the JVM's available locales and maps between localized country names
 * and three-letter ISO country codes. Display names come from the default locale, so names passed
 * in must be in that same language.
 */
package fr.synonia.nrj.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CountryUtils {

    /**
     * Replaced on every getCountryNames call; the list returned by an earlier call stays with its
     * caller.
     */
    private static ArrayList<String> countries;

    /**
     * Locales sharing a country, such as several languages for one country, collapse to one entry
     * through the contains check.
     */
    public static ArrayList<String> getCountryNames() {
        Locale[] locales = Locale.getAvailableLocales();
        countries = new ArrayList<String>();
        for (int i = 0; i < locales.length; i++) {
            String country = locales[i].getDisplayCountry();
            // Locales without a country give a blank display name and are skipped.
            if (country.trim().length() > 0 && !countries.contains(country)) {
                countries.add(country);
            }
        }
        // Natural String order, so it is by character code rather than language-aware collation.
        Collections.sort(countries);
        return countries;
    }

    /**
     * Returns the code of the first locale whose display name matches exactly, or null when none
     * matches.
     */
    public static String getIso3ByCountryName(String countryName) {
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            String country = locales[i].getDisplayCountry();
            if (country.equals(countryName)) {
                // getISO3Country can throw when no three-letter code exists; that locale is
                // skipped and the search moves on to the next one.
                try {
                    return locales[i].getISO3Country();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Reverse of getIso3ByCountryName: the first locale whose three-letter code equals iso3 gives
     * its localized name, and null comes back if none does.
     */
    public static String getCountryNameByIso3(String iso3) {
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            // Locales whose three-letter code lookup throws are skipped, so the scan goes on.
            try {
                    String countryIso3 = locales[i].getISO3Country();
                    if (countryIso3.equals(iso3)) {
                        return locales[i].getDisplayCountry();
                    }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
