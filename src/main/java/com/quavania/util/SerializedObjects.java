/*
 * One deletion-log entry: the time duplicates were deleted and the FileDetails of those files.
 * Both fields are Serializable, so the entry can pass through Java serialization.
 */
package com.quavania.util;

import com.quavania.wrapper.FileDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One log entry: when duplicates were deleted, and which.
 */
public class SerializedObjects implements Serializable {
    /**
     * Fixed so that entries already written still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private final Date date;
    private final ArrayList<FileDetails> duplicateListLocal;

    public SerializedObjects(Date date, ArrayList<FileDetails> duplicateListLocal) {
        this.date = date;
        // The list is kept as given, not copied.
        this.duplicateListLocal = duplicateListLocal;
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<FileDetails> getDuplicateListLocal() {
        return duplicateListLocal;
    }
}
