package com.quavania.wrapper;

import com.quavania.UILApplication;
import com.quavania.systweak.GlobalMethods.GlobalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Process-wide scan state: storage roots, ignored paths, the last scan's groups and the app list.
 */
public class DataController {
    private static DataController instance;

    public ArrayList<App_Model> appDetailList = new ArrayList<>();
    public ArrayList<String> getAllMountPoints = new ArrayList<>();
    public ArrayList<String> ignorePath = new ArrayList<>();
    /** Group id -> the FileDetails of that duplicate group, in the order the scan found them. */
    public HashMap<String, ArrayList<FileDetails>> uniqueIDDuplicateGroup = new LinkedHashMap<>();

    /**
     * Only creation is synchronized. The fields are plain collections shared by everyone holding
     * the instance.
     */
    public static synchronized DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    /** Re-reads the mount points and forgets the last scan's groups. */
    public void RefreshAll() {
        // Mount points are read again before the old groups are dropped.
        new GlobalMethods().GetStorageMountsPoints(UILApplication.getInstance());
        uniqueIDDuplicateGroup.clear();
    }
}
