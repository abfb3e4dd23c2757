/*
 * Tells whether a file name ends in one of the listed document extensions. Only the text after the
 * last dot is checked, ignoring case, so "Notes.PDF" matches and "a.pdf.zip" does not.
 */
package com.quavania.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class IsFileDocument {
    private static final List<String> EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "txt", "rtf", "odt", "ods", "odp", "csv");

    public boolean filechkdoc(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
