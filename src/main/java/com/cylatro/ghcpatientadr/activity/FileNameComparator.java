/*
 * Comparator that sorts files in ascending order of their names read as long numbers, so "1500"
 * comes before "20000"; a name that is not a plain integer makes Long.parseLong throw
 * NumberFormatException.
 */
package com.cylatro.ghcpatientadr.activity;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {
    final ImageScannerActivity activity;

    FileNameComparator(ImageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(File file1, File file2) {
        String fileName1 = file1.getName();
        String fileName2 = file2.getName();
        long time1 = Long.parseLong(fileName1);
        long time2 = Long.parseLong(fileName2);
        return time1 >= time2 ? 1 : -1;
    }
}
