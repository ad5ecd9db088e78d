/*
 * Checks ZipManager on files in a temporary folder. zipFile packs a folder's direct files into a
 * sibling archive named after the folder and throws on a child it cannot read. isValid accepts the
 * archive it produces and rejects an empty, missing or corrupt one.
 */
package np.com.softwel.rwssip_physicalstructuremonitoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipsAFoldersFilesUnderTheirBareNames() throws Exception {
        File folder = tmp.newFolder("F1");
        Files.write(new File(folder, "F1.db").toPath(), "database".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "_20261201_101010.jpg").toPath(), new byte[]{1, 2, 3});

        new ZipManager().zipFile(folder.getPath());

        // The archive lands next to the folder, at the folder path plus .zip, not inside it.
        File zip = new File(folder.getPath() + ".zip");
        try (ZipFile read = new ZipFile(zip)) {
            ArrayList<String> names = new ArrayList<>();
            read.stream().forEach(e -> names.add(e.getName()));
            Collections.sort(names);
            // Entry names carry no folder prefix, and sorting makes the check independent of the
            // order entries were written.
            assertEquals(Arrays.asList("F1.db", "_20261201_101010.jpg"), names);
            assertArrayEquals("database".getBytes(StandardCharsets.UTF_8), read.getInputStream(read.getEntry("F1.db")).readAllBytes());
        }
        assertTrue(new ZipManager().isValid(zip.getPath()));
    }

    @Test
    public void zipFileThrowsWhenAChildCannotBeRead() throws Exception {
        File folder = tmp.newFolder("F2");
        // A subfolder cannot be read as a file, and the test expects zipFile to throw rather than
        // skip it.
        new File(folder, "photos").mkdir();

        assertThrows(IOException.class, () -> new ZipManager().zipFile(folder.getPath()));
    }

    @Test
    public void isValidRefusesAnEmptyAMissingAndACorruptArchive() throws Exception {
        File empty = tmp.newFile("empty.zip");
        // Closing an empty ZipOutputStream writes an archive with no entries, which isValid still
        // rejects.
        new ZipOutputStream(new FileOutputStream(empty)).close();
        File corrupt = tmp.newFile("corrupt.zip");
        // Plain text that is not zip data, so opening it as an archive fails.
        Files.write(corrupt.toPath(), "PK this is not an archive".getBytes(StandardCharsets.UTF_8));

        assertFalse(new ZipManager().isValid(empty.getPath()));
        assertFalse(new ZipManager().isValid(new File(tmp.getRoot(), "missing.zip").getPath()));
        assertFalse(new ZipManager().isValid(corrupt.getPath()));
    }
}
