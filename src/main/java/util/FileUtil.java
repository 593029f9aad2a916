/*
 * Lists the plain files in a folder whose names end in a suffix, newest first by modification
 * time.
 */
package util;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {

    /**
     * The files in dir ending in suffix, newest first; null when dir can't be listed.
     */
    public static List<File> listFilesBySuffix(String dir, final String suffix) {
        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Folders are skipped even when their names match, and the suffix test is
                // case-sensitive.
                return file.isFile() && file.getName().endsWith(suffix);
            }
        });
        if (files == null) {
            return null;
        }
        // Arrays.asList wraps the array, so the returned list has a fixed size.
        List<File> list = Arrays.asList(files);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }
}
