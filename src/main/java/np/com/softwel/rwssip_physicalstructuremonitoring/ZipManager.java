package np.com.softwel.rwssip_physicalstructuremonitoring;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.zeroturnaround.zip.commons.IOUtils;

public class ZipManager {

    /**
     * The path must name an existing directory, because listFiles returns null otherwise and the
     * loop throws. Only its direct children are added, under their bare names, to a sibling file
     * named path + ".zip". A child that cannot be opened, such as a subdirectory, ends the loop,
     * and its FileNotFoundException reaches the caller.
     */
    public void zipFile(String completeFilePathName) throws IOException {
        File inputFile = new File(completeFilePathName);
        FileOutputStream fileOutputStream = new FileOutputStream(inputFile + ".zip");
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
        try {
            File[] files = inputFile.listFiles();
            for (File input : files) {
                ZipEntry entry = new ZipEntry(input.getName());
                // ZipOutputStream checks a deflated entry's declared size against the bytes
                // written when the entry closes. A file that changes while it is being copied
                // makes closeEntry throw.
                entry.setSize(input.length());
                entry.setTime(input.lastModified());
                zipOutputStream.putNextEntry(entry);
                FileInputStream in = new FileInputStream(input);
                try {
                    IOUtils.copy(in, zipOutputStream);
                } finally {
                    IOUtils.closeQuietly(in);
                }
                zipOutputStream.closeEntry();
            }
            // Closing here writes the central directory. The closeQuietly in finally covers the
            // error paths.
            zipOutputStream.close();
        } catch (FileNotFoundException exc) {
            exc.printStackTrace();
            throw exc;
        } finally {
            IOUtils.closeQuietly(zipOutputStream);
        }
    }

    /**
     * Opens the archive both as a ZipFile and as a stream of local entries. An empty archive, a
     * missing file or any read error gives false.
     */
    public boolean isValid(String file) {
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;

        try {
            zipFile = new ZipFile(file);
            zipInputStream = new ZipInputStream(new FileInputStream(file));
            ZipEntry entry = zipInputStream.getNextEntry();
            if (entry == null)
                return false;
            // touching every entry makes a corrupted archive throw
            while (entry != null) {
                zipFile.getInputStream(entry);
                entry.getCrc();
                entry.getCompressedSize();
                entry.getName();
                entry = zipInputStream.getNextEntry();
            }
        } catch (ZipException e) {
            Log.e("Log exception", "Zip exception catched-Zip file is corrupted");
            return false;
        } catch (IOException e) {
            Log.e("Log exception", "IO exception catched-Zip file is corrupted");
            return false;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                    zipFile = null;
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                    zipInputStream = null;
                }
            } catch (IOException e) {
                // a failed close counts as an invalid archive
                return false;
            }
        }
        return true;
    }
}
