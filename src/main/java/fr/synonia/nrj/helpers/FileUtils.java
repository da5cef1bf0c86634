/*
 * Extracts zip archives into a directory and deletes directory trees without recursion.
 */
package fr.synonia.nrj.helpers;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
  /**
   * Any failure is caught and logged below, so the method returns normally even though it declares
   * IOException; callers cannot tell from it whether extraction succeeded.
   */
  public static void unzip(final String zipFileName, final String targetPath) throws IOException {
    final int BUFFER = 8192;
    try {
      byte[] data = new byte[BUFFER];
      BufferedOutputStream dest;
      ZipEntry entry;
      int count;
      String targetDir = targetPath;
      // Entry names are appended directly to targetDir, so it must end in a slash.
      if (!targetDir.endsWith("/")) {
        targetDir += "/";
      }
      File target = new File(targetDir);
      if (!target.isDirectory()) {
        target.mkdirs();
      }
      // The trailing separator stops a sibling such as "out2" from passing as being inside "out".
      String canonicalTarget = target.getCanonicalPath() + File.separator;
      // Reads go through an 8192-byte buffer, the same size as the copy buffer.
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName), BUFFER));

      try {
        // while there are entries I process them
        while ((entry = zis.getNextEntry()) != null) {
          String entryName = entry.getName();
          String filePath = targetDir + entryName;
          File file = new File(filePath);

          // skip entries that would resolve outside the target directory
          if (!file.getCanonicalPath().startsWith(canonicalTarget)) {
            continue;
          }

          // Directories can come as their own entries or only be implied by file paths; both cases
          // create the folders as needed.
          if (entry.isDirectory()) {
            if (!file.isDirectory()) {
              file.mkdirs();
            }
          } else {
            // Parent folders are created first because the archive may list a file before, or
            // without, its directory entry.
            String dirPath = file.getParent();
            if (dirPath != null) {
              File dir = new File(dirPath);
              if (!dir.isDirectory()) {
                dir.mkdirs();
              }
            }
            // write the current file to disk
            FileOutputStream fos = new FileOutputStream(new File(filePath), false);

            // An existing file at this path is overwritten, not appended to, because the stream
            // opens with append set to false.
            dest = new BufferedOutputStream(fos, BUFFER);
            try {
              // read and write until last byte is encountered
              while ((count = zis.read(data, 0, BUFFER)) != -1) {
                dest.write(data, 0, count);
              }
              // Closed in the try block but flushed and closed in finally, so the output file is
              // closed even if a read fails.
              zis.closeEntry();
            } finally {
              dest.flush();
              dest.close();
            }
          }
        }
      } finally {
        zis.close();
      }
    } catch (Exception e) {
      // Reached for errors inside and outside the entry loop; the streams were already closed by
      // the finally blocks.
      Log.e("FileUtils", "Unzip exception", e);
    }
  }

  /**
   * Deletes recursively all files in the folder
   *
   * @param rootDirectory folder
   */
  public static void deleteRecursively(File rootDirectory) {
    // Acts as a stack: children are pushed to the front so they are deleted before their parent.
    LinkedList<File> deletables = new LinkedList<File>();
    deletables.add(rootDirectory);
    // Holds directories whose children have been queued, so each directory is expanded at most
    // once.
    HashSet<File> expanded = new HashSet<File>();

    while (!deletables.isEmpty()) {
      File entry = deletables.removeFirst();
      File[] tempFileList = entry.listFiles();

      // Deletes files, empty directories and any directory seen a second time. With root
      // containing a.txt, root is expanded, a.txt is deleted, then root comes back empty and is
      // deleted. If a child cannot be deleted, the second visit still tries the delete and moves
      // on, so the loop ends.
      if (tempFileList == null || tempFileList.length == 0 || !expanded.add(entry)) {
        entry.delete();
      } else {
        // The directory is pushed back under its children so it comes up again after they are
        // handled.
        deletables.addFirst(entry);
        deletables.addAll(0, Arrays.asList(tempFileList));
      }
    }
  }
}
