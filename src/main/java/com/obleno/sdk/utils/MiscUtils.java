/*
 * Grab bag of static helpers used across the SDK: clamping and rounding numbers, parsing HH:MM:SS
 * offsets, reading and unzipping streams, decoding base64 payloads, substituting URL macros, and
 * device feedback such as ringtone, vibration and local notifications. Most helpers that touch
 * Android services catch their own exceptions and log or print them instead of throwing. The
 * stream helpers throw IOException to the caller. parseTimeOffset relies on
 * XmlUtils.parseIntOrZero for its numeric fields.
 */
package com.obleno.sdk.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.zip.GZIPInputStream;

public class MiscUtils {

    /**
     * Math.min caps at max and then Math.max raises to min, so clamp(5, 0, 3) is 3; if min > max,
     * the result is always min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Turns "HH:MM:SS" or "HH:MM:SS.fff" into whole seconds; any fraction is truncated, not
     * rounded.
     */
    public static int parseTimeOffset(String timeOffset) {

        // Null means no offset "00:00:00"
        if (timeOffset == null) {
            return 0;
        }

        // Split by separator
        String []parts = timeOffset.split(":");
        // Stays -1 unless there are exactly three fields, each two characters wide, within range.
        int duration = -1;
        if (parts.length == 3) {
            // remove fraction if any
            int ix = parts[2].indexOf(".");
            // Drops everything from the first dot on, so "03.5" becomes "03" before the width
            // check.
            final boolean hasDash = ix != -1;
            parts[2] = hasDash ? parts[2].substring(0, ix) : parts[2];
            // check format
            for (String part : parts) {
                // Widths are checked on trimmed text, so "1:02:03" returns -1; a two-character
                // field that is not numeric, such as "ab", still reaches Integer.parseInt and
                // throws NumberFormatException.
                if (part.trim().length() != 2) {
                    return -1;
                }
            }
            // check value
            if (XmlUtils.parseIntOrZero(parts[1]) <= 59 && XmlUtils.parseIntOrZero(parts[2]) <= 59 && XmlUtils.parseIntOrZero(parts[0]) <= 24) {
                // Hours may be 0–24 and minutes and seconds 0–59; "01:02:03.5" gives 1*3600 + 2*60
                // + 3 = 3723.
                duration = XmlUtils.parseIntOrZero(parts[0]) * 60 * 60 + XmlUtils.parseIntOrZero(parts[1]) * 60 + XmlUtils.parseIntOrZero(parts[2]);
            }
        }
        return duration;
    }


    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    // Get app name
    public static String getAppName(Context context, PackageManager pm) {
        String name = null;
        ApplicationInfo appInfo = null;

        try {
            // Looks up the app's own package; on failure appInfo stays null and the label falls
            // back to "Unknown".
            appInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Package name not found: " + e.getMessage());
        }

        name = (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "Unknown");
        return name;
    }

    public static String readStream(InputStream is, final int bufferSize, String encoding) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[bufferSize];

        for (;;) {
            // Reads until end of stream; bufferSize only sets the chunk size, so the result is the
            // same for 1024 or any other positive value.
            int rsz = is.read(buffer);
            if (rsz == -1) {
                break;
            }
            out.write(buffer, 0, rsz);
        }

        // An unsupported encoding name throws UnsupportedEncodingException, an IOException, and
        // the input stream is then left open.
        String result = out.toString(encoding);
        out.close();
        is.close();

        return result;
    }

    public static String gunzip(byte[] in) throws IOException {
        ByteArrayInputStream is = new ByteArrayInputStream(in);
        // The 32-byte buffers affect speed only, not output; the decompressed bytes are turned
        // into a String with the platform default charset.
        GZIPInputStream gis = new GZIPInputStream(is, 32);

        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        byte[] data = new byte[32];
        int bytesRead;
        while ((bytesRead = gis.read(data)) != -1) {
            sb.write(data, 0, bytesRead);
        }
        gis.close();
        is.close();

        return sb.toString();
    }

    public static boolean isNotEmpty(ArrayList list) {
        return list != null && list.size() > 0;
    }

    // Merge two array list
    public static ArrayList mergeLists(ArrayList list1, ArrayList list2) {
        ArrayList resultList = new ArrayList();

        // When both lists have items, a new list holds list1's items followed by list2's.
        if (isNotEmpty(list1) && isNotEmpty(list2)) {
            resultList.addAll(list1);
            resultList.addAll(list2);
        } else if (isNotEmpty(list1)) {
            // Otherwise one of the inputs is returned itself, not a copy, so later changes to the
            // result also change that list; with both empty or null, list2 comes back as is,
            // possibly null.
            resultList = list1;
        } else {
            resultList = list2;
        }

        return resultList;
    }

    public static void playDefaultRingtone(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void vibrate(Context context, int milli) {
        try {
            // Zero or negative durations fall back to 500 ms; failures such as a missing vibrator
            // service are caught and printed.
            int milli2 = milli > 0 ? milli : 500;
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(milli2);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static double roundDouble(double d, int decimals) {
        if (decimals < 0) {
            decimals = 0;
        }

        // new BigDecimal(double) keeps the exact binary value, so roundDouble(2.675, 2) gives
        // 2.67, because 2.675 is stored just below it.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimals, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static boolean isNotBlank(String source) {
        return source != null && !source.equals("") && source.replaceAll("/s/g", "") != "";
    }

    public static String formatDouble(double d, int decimals) {
        String strDouble = null;
        if (decimals < 0) {
            decimals = 0;
        }

        try {
            // Negative decimals have already become 0; the default locale applies, so
            // formatDouble(3.14159, 2) is "3.14", with a comma separator in some locales.
            strDouble = String.format("%." + decimals + "f", d);
        } catch (final Exception e) {
            // Ignore exception
        }

        return strDouble != null ? strDouble : "";
    }

    /**
     * Each replaceAll computes its value once, so every [TIMESTAMP] or {TIMESTAMP} in the string,
     * in any letter case, gets the same epoch milliseconds, and every RANDOM macro gets the same
     * number from 0 to 99999.
     */
    public static String replaceMacros(String source) {
        // Build timestamp as string and replace it with TIMESTAMP values
        source = source.replaceAll("(?i:\\[TIMESTAMP\\]|\\{TIMESTAMP\\})", "" + new Date().getTime());

        // Build a random number as string and replace with RANDOM values
        source = source.replaceAll("(?i:\\[RANDOM\\]|\\{RANDOM\\})", "" + (new Random()).nextInt(100000));

        return source;
    }

    public static String decodeBase64(String icon) { // ("gzip_xxx")
        String responseString = "";
        try {
            // Strings with this prefix hold base64 text that decodes to more base64, which in turn
            // decodes to gzip bytes.
            if (icon.startsWith("gzip_")) {
                String temp = icon.substring("gzip_".length());
                // Two rounds of base64 decoding are applied before gunzip.
                byte[] decodedBytes = Base64.decode(Base64.decode(temp, Base64.DEFAULT), Base64.DEFAULT);                  // base64.decode
                responseString = MiscUtils.gunzip(decodedBytes);
            } else {
                // Unprefixed input is decoded once and read with the platform default charset; any
                // failure is logged and "" is returned.
                byte[] decodedBytes = Base64.decode(icon, Base64.DEFAULT);                   // base64.decode
                responseString = new String(decodedBytes);
            }
        } catch(Exception ex) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", ex.getMessage());
        }
        return responseString;
    }

    public static String removeNewlines(String url) {
        // Trims first, then removes every CR and LF, including ones inside the string.
        return url == null ? null : url.trim().replaceAll("(\\r|\\n)", "");
    }

    // Show local notification
    public static void showNotification(final Context context, final String message, final String title, final String iconUrl, final int icon) {

        // The icon download and notification build run on AsyncTask's thread pool, so the caller
        // is not blocked by network I/O.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // These field initialisers run on the calling thread when the Runnable is created;
            // only run() executes on the pool thread.
            NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            Bitmap bitmap = null;
            String contentTitle = null;

            @Override
            public void run() {
                // A failed or missing icon download leaves bitmap null, and the notification is
                // shown without a large icon.
                if (iconUrl != null && !iconUrl.isEmpty()) {
                    try {
                        URL url = new URL(iconUrl);
                        InputStream in = url.openConnection().getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Error getting notification bitmap: " + e.getMessage());
                    }
                }

                // Set title
                if (title != null && !title.isEmpty()) {
                    // An empty or null title falls back to the app's label, or "Unknown".
                    contentTitle = title;
                } else {
                    contentTitle = getAppName(context, packageManager);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                // Set content text
                if (message != null && !message.isEmpty()) {
                    mBuilder.setContentText(message);
                }

                // Set title
                mBuilder.setContentTitle(contentTitle);

                // Set icon
                if (bitmap != null) {
                    mBuilder.setLargeIcon(bitmap);
                }

                // Set default icon if present
                if (icon > 0) {
                    // A positive resource id is used directly; otherwise the app's own launcher
                    // icon from ApplicationInfo is used.
                    mBuilder.setSmallIcon(icon);
                } else {
                    try {
                        ApplicationInfo ai = packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                        mBuilder.setSmallIcon(ai.icon);
                    } catch (Exception e) {
                        AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Error setting notification icon: " + e.getMessage());
                    }
                }

                // Send notification
                final int notificationId = (int) System.currentTimeMillis();

                // Tapping the notification reopens the app's launch activity; CLEAR_TOP with
                // SINGLE_TOP reuses an existing instance instead of stacking a new one.
                Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The id is the current time in milliseconds truncated to int, and it doubles as
                // the PendingIntent request code, so notifications posted in different
                // milliseconds get separate PendingIntents.
                PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setAutoCancel(true);

                try {
                    // AutoCancel removes the notification once it is tapped; errors while posting
                    // are logged and not rethrown.
                    mNotificationManager.notify(notificationId, mBuilder.build());
                } catch (Exception e) {
                    AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Error showing notification: " + e.getMessage());
                }
            }
        });
    }

    public static boolean isSimReady(TelephonyManager pm) {
        return pm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

}
