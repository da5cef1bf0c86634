/*
 * Publishes a single dynamic launcher shortcut with id "play" and reports shortcut use to the
 * system ShortcutManager; below API level 25, or when the service is unavailable, it does nothing.
 * addShortcuts reads the last listened radio id and the last web radio name from AppSettings, so
 * the shortcut reflects what was saved before the call. The report methods differ only in the id
 * they pass: "play", "wall", "suggestion" or "favorite". Only "play" is added here.
 */
package fr.synonia.nrj.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.activities.MainActivity;

import java.util.Collections;

public final class ShortcutHelper {

    public static void addShortcuts(Context context)
    {
        // Support added for Android Nougat (API25)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // The Class overload of getSystemService needs API 23, which the version check already
            // guarantees.
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {

                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                // setFlags replaces any existing flags, so CLEAR_TASK is the only flag on this
                // intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // MainActivity hands this key to HomeFragment, which plays that radio.
                intent.putExtra("shortcut_key", AppSettings.getInstance(context).getLastListenedRadio());

                // An empty string here means no web radio name was recorded.
                String lastStream = AppSettings.getInstance(context).getLastWebRadio();

                // Fill in short and long labels with last playing radio name,
                // falling back to the app name if it is empty
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "play")
                        .setIntent(intent)
                        .setLongLabel(!TextUtils.isEmpty(lastStream) ? lastStream : context.getString(R.string.app_name))
                        .setShortLabel(TextUtils.isEmpty(lastStream) ? context.getString(R.string.app_name) : lastStream)
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcut_play))
                        .build();

                // Adding again under the same "play" id updates that shortcut, so repeated calls
                // refresh its labels and extra.
                shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcut));
            }
        }
    }

    @TargetApi(25)
    public static void reportPlayShortcutUsed(@NonNull Context context)
    {
        // Support added for Android Nougat (API25)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                // The id must match the one given to ShortcutInfo.Builder for the launcher to
                // attribute the use.
                shortcutManager.reportShortcutUsed("play");
            }
        }
    }

    @TargetApi(25)
    public static void reportWallShortcutUsed(@NonNull Context context)
    {
        // Support added for Android Nougat (API25)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                shortcutManager.reportShortcutUsed("wall");
            }
        }
    }

    @TargetApi(25)
    public static void reportSuggestionShortcutUsed(@NonNull Context context)
    {
        // Support added for Android Nougat (API25)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                shortcutManager.reportShortcutUsed("suggestion");
            }
        }
    }

    @TargetApi(25)
    public static void reportFavoriteShortcutUsed(@NonNull Context context)
    {
        // Support added for Android Nougat (API25)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                shortcutManager.reportShortcutUsed("favorite");
            }
        }
    }

}
