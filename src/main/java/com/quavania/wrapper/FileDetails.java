/*
 * Describes one file found by a scan: its name, path, size in bytes and as display text, media
 * store uri, whether the user ticked it, and its group id and number. DataController keys
 * duplicate groups by the group id, and SerializedObjects stores these objects in the deletion
 * log. For that reason every field is a plain or String type that Java serialization can write.
 */
package com.quavania.wrapper;

import java.io.Serializable;

/**
 * One file found by a scan, with its duplicate group.
 */
public class FileDetails implements Serializable {
    /**
     * Changing this value makes deletion-log entries written before the change unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String fileName;
    private String filePath;
    private long fileSize;
    /**
     * Filled in by the caller; it is not derived from fileSize here, so the two can disagree.
     */
    private String fileSizeStr;
    /**
     * Kept as a String because android.net.Uri is not Serializable.
     */
    private String mediaUri;
    private boolean checked;
    /**
     * The key under which DataController.uniqueIDDuplicateGroup stores this file's group.
     */
    private String uniqueGroupID;
    private String groupNumber;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeStr() {
        return fileSizeStr;
    }

    public void setFileSizeStr(String fileSizeStr) {
        this.fileSizeStr = fileSizeStr;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getuniqueGroupID() {
        return uniqueGroupID;
    }

    public void setuniqueGroupID(String uniqueGroupID) {
        this.uniqueGroupID = uniqueGroupID;
    }

    public String getgroupNumber() {
        return groupNumber;
    }

    public void setgroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }
}
