/*
 * Gives the app a per-installation identifier. On first use a random UUID is written to a file
 * named INSTALLATION in the app's files directory, and later calls read it back and keep it in a
 * static cache.
 */
package redshift.client;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
    private static String cachedId = null;

    /** Returns a unique Installation ID for this application/device. */
    public synchronized static String getInstallationId(Context context) {
    	// The method is synchronized, so only one caller can create the file; any I/O failure is
    	// rethrown as a RuntimeException and nothing is cached.
    	if(cachedId == null) {
    		File installation = new File(context.getFilesDir(), "INSTALLATION");
    		try {
    			if(!installation.exists()) 
    				writeFile(installation);
    			cachedId = readFile(installation);
    		} catch(Exception e) {
    			throw new RuntimeException(e);
    		}
    	}
        return cachedId;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeFile(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
