/*
 * Checks the file-tree scan in GlobalMethods on a small temporary tree. Files are keyed by byte
 * size, or in same-name mode by a case-insensitive CRC-64 of the name, and hidden folders,
 * zero-byte files and ignored paths are left out unless the Session or the ignore list says
 * otherwise. It also checks the MD5 helper and the size formatter. The scan reads the ignorePath
 * list of the DataController singleton, so @Before clears it to keep one test's entries from
 * reaching another.
 */
package com.quavania.systweak.GlobalMethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.quavania.util.Session;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.FileDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalMethodsScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File root;
    private Session session;

    /**
     * Creates parent folders as needed and writes the text as UTF-8, so "same" is 4 bytes and
     * "other!" is 6.
     */
    public static File write(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    @Before
    public void tree() throws Exception {
        // The tree holds four 4-byte "same" pictures, one under a hidden folder and one under a
        // folder the first test ignores, one 6-byte text file and two empty files.
        root = folder.newFolder("root");
        write(root, "a.jpg", "same");
        write(root, "sub/b.jpg", "same");
        write(root, "sub/c.txt", "other!");
        write(root, ".hidden/d.jpg", "same");
        write(root, "ignored/g.jpg", "same");
        write(root, "e.bin", "");
        write(root, "sub/f.bin", "");
        session = new Session(RuntimeEnvironment.getApplication());
        DataController.getInstance().ignorePath.clear();
    }

    private HashMap<Long, ArrayList<FileDetails>> scan(boolean documents) {
        // setrootvariable is static, so it is reset before every call to keep each scan
        // independent of the one before.
        GlobalMethods.setrootvariable = 0;
        return new GlobalMethods().getAllExtanstionFilesSearch(null, root, documents, session, true, null);
    }

    private static TreeSet<String> names(ArrayList<FileDetails> group) {
        TreeSet<String> names = new TreeSet<>();
        // A missing group yields an empty set, which prints as "[]".
        if (group != null) for (FileDetails details : group) names.add(details.getFileName());
        return names;
    }

    @Test
    public void groupsBySizeAndObeysTheSettings() {
        DataController.getInstance().ignorePath.add(new File(root, "ignored").getAbsolutePath());
        HashMap<Long, ArrayList<FileDetails>> bySize = scan(false);
        assertEquals("[a.jpg, b.jpg]", names(bySize.get(4L)).toString());
        assertEquals("[c.txt]", names(bySize.get(6L)).toString());
        // With the default settings empty files are left out, and d.jpg and g.jpg are missing from
        // the 4-byte group.
        assertNull(bySize.get(0L));

        session.setIsHiddenInclude(true);
        session.setIsZeroByteInclude(true);
        bySize = scan(false);
        assertEquals("[a.jpg, b.jpg, d.jpg]", names(bySize.get(4L)).toString());
        assertEquals("[e.bin, f.bin]", names(bySize.get(0L)).toString());

        // With the documents flag set only c.txt remains; the pictures give no 4-byte group.
        assertEquals("[c.txt]", names(scan(true).get(6L)).toString());
        assertNull(scan(true).get(4L));
    }

    @Test
    public void sameNameModeGroupsNamesWhateverTheirCase() throws Exception {
        // A.JPG's content differs in size from a.jpg, so only the name can put them together.
        write(root, "sub/A.JPG", "different content");
        session.setSameFileSize(false);
        session.setSameFileName(true);
        HashMap<Long, ArrayList<FileDetails>> byName = scan(false);
        assertEquals("[A.JPG, a.jpg]", names(byName.get(GlobalMethods.convertCRC64("a.jpg"))).toString());
        assertEquals(GlobalMethods.convertCRC64("Photo.JPG"), GlobalMethods.convertCRC64("photo.jpg"));
        assertNotEquals(GlobalMethods.convertCRC64("photo1.jpg"), GlobalMethods.convertCRC64("photo2.jpg"));
    }

    @Test
    public void md5AgreesOnlyForEqualContent() throws Exception {
        String a = GlobalMethods.calculateFileMD5(null, new File(root, "a.jpg"));
        assertEquals(a, GlobalMethods.calculateFileMD5(null, new File(root, "sub/b.jpg")));
        // "sane" has the same 4-byte length as "same" yet must give a different digest.
        assertNotEquals(a, GlobalMethods.calculateFileMD5(null, write(root, "h.jpg", "sane")));
    }

    @Test
    public void readableFileSizePicksTheLargestUnit() {
        // 0 prints as "0KB", sizes under 1024 in bytes, and 1536 (1.5 × 1024) and 1572864 (1.5 ×
        // 1024²) with one decimal and the larger unit.
        assertEquals("0KB", GlobalMethods.readableFileSize(0));
        assertEquals("512Bytes", GlobalMethods.readableFileSize(512));
        assertEquals("1.5KB", GlobalMethods.readableFileSize(1536));
        assertEquals("1.5MB", GlobalMethods.readableFileSize(1572864));
    }
}
