package com.obleno.sdk.sonar.device;

import android.text.TextUtils;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds Sonar targeting values parsed from a JSON profile and renders them as query parameters.
 * Every field starts as "", so buildQueryString skips any field the profile never set.
 */
public class SonarTargeting {
    /**
     * Set after any non-empty profile string is handled, whether or not the JSON parsed.
     */
    public boolean parsed = false;

    private String gender = "";
    private String age = "";
    private String location = "";
    private String mood = "";
    private String transitMean = "";
    private String lifestyle = "";
    private String brandAffinity = "";
    private String musicTaste = "";
    private String preferedAudioMedium = "";
    private String interest = "";
    private String retargeting = "";

    /**
     * Null or empty input leaves every field and parsed unchanged. Scalar keys are read as
     * strings, and list keys must hold JSON arrays.
     */
    public void parseProfile( String profile ) {
        if ( profile != null && profile.length() != 0 ) {
            try {
                JSONObject profileData = new JSONObject( profile );

                // Keys are read in this order. If one throws, for example on a wrong type, the
                // fields read before it keep their new values and the rest stay as they were.
                if ( profileData.has( "gender" ))
                    gender = profileData.getString( "gender" );
                if ( profileData.has( "age" ))
                    age = profileData.getString( "age" );
                if ( profileData.has( "location" ))
                    location = profileData.getString( "location" );
                if ( profileData.has( "mood" ))
                    mood = profileData.getString( "mood" );
                if ( profileData.has( "transitMean" ))
                    transitMean = profileData.getString( "transitMean" );
                if ( profileData.has( "lifestyle" )) {
                    JSONArray list = profileData.getJSONArray( "lifestyle" );
                    lifestyle = "";
                    for (int i = 0; i < list.length(); ++i) {
                        // Joins the elements with commas and no trailing comma, so ["a","b","c"]
                        // becomes "a,b,c".
                        lifestyle += list.getString( i ) + (i == list.length() - 1  ? "" : ",");
                    }
                }
                if ( profileData.has( "brandAffinity" )) {
                    JSONArray list = profileData.getJSONArray( "brandAffinity" );
                    brandAffinity = "";
                    for (int i = 0; i < list.length(); ++i) {
                        brandAffinity += list.getString( i ) + (i == list.length() - 1  ? "" : ",");
                    }
                }
                if ( profileData.has( "musicTaste" )) {
                    JSONArray list = profileData.getJSONArray( "musicTaste" );
                    musicTaste = "";
                    for (int i = 0; i < list.length(); ++i) {
                        musicTaste += list.getString( i ) + (i == list.length() - 1  ? "" : ",");
                    }
                }
                if ( profileData.has( "preferedAudioMedium" )) {
                    JSONArray list = profileData.getJSONArray( "preferedAudioMedium" );
                    preferedAudioMedium = "";
                    for (int i = 0; i < list.length(); ++i) {
                        preferedAudioMedium += list.getString( i ) + (i == list.length() - 1  ? "" : ",");
                    }
                }
                if ( profileData.has( "interest" )) {
                    JSONArray list = profileData.getJSONArray( "interest" );
                    interest = "";
                    for (int i = 0; i < list.length(); ++i) {
                        interest += list.getString( i ) + (i == list.length() - 1  ? "" : ",");
                    }
                }
                if ( profileData.has( "retargeting" )) {
                    JSONArray list = profileData.getJSONArray( "retargeting" );
                    retargeting = "";
                    for (int i = 0; i < list.length(); ++i) {
                        retargeting += list.getString( i ) + (i == list.length() - 1  ? "" : ",");
                    }
                }

            } catch (Throwable t) {
                AdLogger.log(LogLevel.ERRORS, "OblenoSonar", "Could not parse malformed JSON: \"" + profile + "\"");
            }

            parsed = true;
        }
    }

    /**
     * Appends one "name=value&" pair per non-empty field to the given prefix. The caller's string
     * should already end with a separator, and the result ends with "&" whenever any field is set.
     * Parameter names do not always match the JSON keys: transitMean is sent as transit,
     * brandAffinity as brands and preferedAudioMedium as audioMedium.
     */
    public String buildQueryString( String queryString ) {
        String result;
        try {

            result = queryString;

            if (! TextUtils.isEmpty( gender ))
                result += "aw_0_son.gender=" + URLEncoder.encode( gender, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( age ))
                result += "aw_0_son.age=" + URLEncoder.encode( age, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( location ))
                result += "aw_0_son.location=" + URLEncoder.encode( location, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( mood ))
                result += "aw_0_son.mood=" + URLEncoder.encode( mood, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( transitMean ))
                result += "aw_0_son.transit=" + URLEncoder.encode( transitMean, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( lifestyle ))
                result += "aw_0_son.lifestyle=" + URLEncoder.encode( lifestyle, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( brandAffinity ))
                result += "aw_0_son.brands=" + URLEncoder.encode( brandAffinity, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( musicTaste ))
                result += "aw_0_son.musicTaste=" + URLEncoder.encode( musicTaste, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( preferedAudioMedium ))
                result += "aw_0_son.audioMedium=" + URLEncoder.encode( preferedAudioMedium, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( interest ))
                result += "aw_0_son.interest=" + URLEncoder.encode( interest, "UTF-8" ) + "&";
            if (! TextUtils.isEmpty( retargeting ))
                result += "aw_0_son.retargeting=" + URLEncoder.encode( retargeting, "UTF-8" ) + "&";

        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this null return is not expected in
            // practice.
            return null;
        }

        return result;
    }
}
