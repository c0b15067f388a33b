/*
 * File-system helpers for recursive deletion, existence checks and zip extraction. delete walks a
 * folder depth-first so children go before their parent, and upZipFile checks each entry's
 * resolved path before writing it.
 */
package com.calladex.health.lib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so the loop runs only for folders; a failed
        // child deletion is ignored here, but the parent's delete then fails and returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Unpacks a zip into folderPath (created if missing).
     *
     * @return 0 once every entry is written
     */
    public static int upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        String folderCanonical = folder.getCanonicalPath();
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // The canonical path resolves .. and links, so an entry like ../x lands outside
                // the folder and stops extraction with an IOException; files already written stay
                // on disk.
                if (!targetCanonical.equals(folderCanonical)
                        && !targetCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries can arrive without their folder entries, so parent folders are created
                // before each file is written.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            // Reached only when no entry failed; every error is thrown rather than returned.
            return 0;
        }
    }
}
