/*
 * Static helpers for capitalizing text, joining string lists and producing lowercase hex digests.
 * On algorithm or encoding failure, md5 returns an empty string and sha1Salted returns its input
 * unchanged, while sha1 lets the exceptions propagate. md5 pads its own hex digits, and sha1 uses
 * the private toHexString nibble encoder; both give two hex characters per digest byte.
 */
package fr.synonia.nrj.helpers;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class StringUtils {

    /**
     * Capitalizes a string changing the first letter to upper case.
     * No other letters are changed.
     * @param str the String to capitalize, must not be null or empty
     * @return The capitalized string
     */
    public static String capitalize(String str) {
        // Throws StringIndexOutOfBoundsException on an empty string and NullPointerException on
        // null; "abc" becomes "Abc".
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * String capitalize each words of a string
     * @param str String to capitalize words
     * @return Capitalized String
     */
    public static String capitalizeWords(String str) {
        String ret = null;
        if (! TextUtils.isEmpty(str)) {
            /* Capitalize each word */
            String[] tokens = str.toLowerCase().split(" ");

            StringBuilder builder = new StringBuilder();
            for (String token : tokens) {
                if (token.isEmpty()) {
                    continue;
                }
                String cap = token.substring(0, 1).toUpperCase() + token.substring(1).toLowerCase();
                // Every word gets a trailing space, so "hello  WORLD" becomes "Hello World " with
                // a single space between the words and one at the end; null or empty input returns
                // null.
                builder.append(cap + " ");
            }

            ret = builder.toString();
        }
        return ret;
    }

    public static String join(ArrayList<String> array, String delimiter) {
        String out = "";
        for(String item : array) {
            // For example, ["a","b"] with ", " builds ", a, b", which becomes "a, b"; an empty
            // list gives "".
            out += delimiter + item;
        }
        // Drop the leading delimiter, taken literally
        return out.replaceFirst(Pattern.quote(delimiter), "");
    }

    public static String md5(String string) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input gives different bytes
            // than the iso-8859-1 encoding used in sha1.
            md.update(string.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                String h = Integer.toHexString(0xFF & digest[i]);
                // Pads single-digit values: the byte 0x0a gives "a", padded to "0a".
                while (h.length() < 2) {
                    h = "0" + h;
                }
                sb.append(h);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String sha1Salted(String string) {
        try {
            // If hashing fails, this assignment never happens and the unsalted input is returned.
            string = sha1(string + "SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    private static String toHexString(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (byte aBuf : buf) {
            // High nibble first, then low nibble
            int two_halfs = aBuf >>> 4 & 0xf;
            for (int i = 0; i < 2; i++) {
                if ((0 <= two_halfs) && (two_halfs <= 9)) {
                    result.append((char) ('0' + two_halfs));
                } else {
                    result.append((char) ('a' + (two_halfs - 10)));
                }
                two_halfs = aBuf & 0xf;
            }
        }
        return result.toString();
    }

    public static String sha1(String str) throws
            NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest msgDigest = MessageDigest.getInstance("SHA-1");
        // iso-8859-1 encodes each char as one byte, so str.length() equals the byte count;
        // characters outside that charset become '?'.
        msgDigest.update(str.getBytes("iso-8859-1"), 0, str.length());
        byte[] sha1hash;
        sha1hash = msgDigest.digest();
        return toHexString(sha1hash);
    }
}
