package fr.synonia.nrj.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Arrays;
import java.util.List;

/**
 * Decides which media browser clients may browse the player service: this app, the system, and
 * the car, watch and voice clients. A client is accepted only when its package belongs to the
 * calling uid.
 */
public class ClientValidator {

    private static final List<String> ALLOWED_PACKAGES = Arrays.asList(
            "com.google.android.projection.gearhead",
            "com.google.android.wearable.app",
            "com.google.android.googlequicksearchbox",
            "com.google.android.carassistant");

    private final PackageManager packageManager;

    public ClientValidator(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public boolean validate(Context context, String clientPackageName, int clientUid) {
        String[] packages = packageManager.getPackagesForUid(clientUid);
        if (packages == null || !Arrays.asList(packages).contains(clientPackageName)) {
            return false;
        }
        return clientUid == Process.myUid() || clientUid == Process.SYSTEM_UID
                || clientPackageName.equals(context.getPackageName())
                || ALLOWED_PACKAGES.contains(clientPackageName);
    }
}
