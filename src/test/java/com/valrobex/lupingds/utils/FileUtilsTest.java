/*
 * Tests FileUtils on files in a JUnit temporary folder. fileAt() creates an empty file with a
 * chosen modification time, creating parent folders first. The tests cover the recursive
 * newest-first listing, emptying a folder while keeping it, name clashes handled by prefixing "1",
 * and the date-based name format.
 */
package com.valrobex.lupingds.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File fileAt(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        // Creating the parents lets names like "sub/newest.mp4" place files in subfolders.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Explicit times make the expected order independent of how fast the files were created.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsFilesOfAllSubfoldersNewestFirst() throws IOException {
        File root = tmp.getRoot();
        File old = fileAt(root, "old.mp4", 1_000_000L);
        File newest = fileAt(root, "sub/newest.mp4", 3_000_000L);
        File middle = fileAt(root, "middle.png", 2_000_000L);

        List<File> files = FileUtils.listFileSortByModifyTime(root.getAbsolutePath());

        // The file in "sub" is included and comes first, so the listing recurses into subfolders
        // and sorts by descending modification time.
        assertEquals(List.of(newest, middle, old), files);
    }

    @Test
    public void deleteEmptiesAFolderButKeepsIt() throws IOException {
        File root = tmp.newFolder("movies");
        fileAt(root, "a.mp4", 1_000L);
        fileAt(root, "nested/b.mp4", 1_000L);

        // Both the top-level file and the file in "nested" must be removed, while root itself
        // remains as an empty folder.
        FileUtils.deleteFile(root);

        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);
    }

    @Test
    public void createFilePrefixesOneWhileTheNameIsTaken() {
        // "new/dir" does not exist yet, so createFile must create the missing folders.
        File dir = new File(tmp.getRoot(), "new/dir");

        File first = FileUtils.createFile(dir, "a.mp4");
        File second = FileUtils.createFile(dir, "a.mp4");
        File third = FileUtils.createFile(dir, "a.mp4");

        assertEquals("a.mp4", first.getName());
        // Each clash adds another "1" in front: "a.mp4", then "1a.mp4", then "11a.mp4".
        assertEquals("1a.mp4", second.getName());
        assertEquals("11a.mp4", third.getName());
        assertTrue(third.isFile());
    }

    @Test
    public void dateNameIsDateUnderscoreTimeWithMillisAfterAnOptionalPrefix() {
        // Eight date digits, an underscore, then nine digits of time including milliseconds.
        assertTrue(FileUtils.getDateName().matches("\\d{8}_\\d{9}"));
        // An empty prefix gives the same form as no prefix, with no leading underscore.
        assertTrue(FileUtils.getDateName("").matches("\\d{8}_\\d{9}"));
        assertTrue(FileUtils.getDateName("cut").matches("cut_\\d{8}_\\d{9}"));
        // A prefix is joined with exactly one underscore.
        assertFalse(FileUtils.getDateName("cut").startsWith("cut__"));
    }
}
