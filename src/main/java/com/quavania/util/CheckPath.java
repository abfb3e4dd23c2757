package com.quavania.util;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class CheckPath {

	private static ArrayList<String> getMountLines() {
        String entry = "";
        String[] separate;
        ArrayList<String> mountLines = new ArrayList<>();

        try {
            Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            // The process is waited for before its output is read, which relies on the mount
            // output fitting the pipe buffer. If the command fails, the list is empty.
            process.waitFor();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                // Bytes are decoded with the platform charset, and a multibyte character split
                // across a 1024-byte chunk boundary could be mangled.
                entry = entry + new String(buffer, 0, count);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        separate = entry.split("\n");
        for (int i = 0; i < separate.length; i++) {

            /* skip asec (Android app container) entries */
            if (separate[i].toLowerCase(Locale.US).contains("asec")) {
                continue;
            }

            // regex to spot the lines with a supported filesystem type having rw permissions.
            String vfatPattern = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
            if (separate[i].matches(vfatPattern)) {
                // this should be a potential sdcard in fstab.
                // now split the line on spaces
                String[] lineElements = separate[i].split(" ");
                for (String element : lineElements) {
                    // if the first char is "/" we found the mount point.
                    if (element.startsWith("/") && !(element.toLowerCase(Locale.US).contains("vold"))) {
                        mountLines.add(element);
                    }
                }
            }
        }
        return mountLines;
    }

    public static boolean isProtected(File dir) {
        // A directory counts as protected only when it is neither readable nor writable.
        return !dir.canRead() && !dir.canWrite();
    }

    public static ArrayList<String> getExternalMounts() {
        return getMountLines();
    }
}
