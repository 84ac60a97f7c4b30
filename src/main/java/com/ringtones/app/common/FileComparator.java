/*
 * Compares last-modified times with Long.compare, so sorting lists files oldest first; files with
 * equal times, including missing files that report 0, tie.
 */
package com.ringtones.app.common;

import java.io.File;
import java.util.Comparator;

/*
 * Orders files oldest first by their last-modified time.
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        return Long.compare(first.lastModified(), second.lastModified());
    }
}
