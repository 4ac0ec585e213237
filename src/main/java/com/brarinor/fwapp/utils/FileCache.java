/*
 * Resolves the radio download folder, and creates, checks and deletes files given by full path.
 * createFile makes any missing parent folders before the file itself, so callers may pass a path
 * inside a folder that does not exist yet.
 */
package com.brarinor.fwapp.utils;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.picoperation.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Where downloaded radio audio is kept.
 */
public class FileCache {

    /** The radio download folder, ending in "/": a folder under MyApplication.DOWNPATH. */
    public static String getRadioDir() {
        return MyApplication.DOWNPATH + "radio/";
    }

    /** path is a full path. */
    public static boolean isFileExist(String path) {
        return FileUtils.fileIsExists(path);
    }

    /** Creates the empty file and its folders. */
    public static void createFile(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result is not checked; if the folders cannot be made, createNewFile below throws
            // IOException.
            dir.mkdirs();
        }
        // Returns false without error when the file already exists, leaving its contents as they
        // are.
        file.createNewFile();
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // The isFile check makes this a no-op for folders and for paths that do not exist.
        if (file.isFile()) {
            file.delete();
        }
    }
}
