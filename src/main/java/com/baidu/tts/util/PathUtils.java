/*
 * Joins two path parts with the platform separator, adding one only when the parent does not
 * already end with it.
 */
package com.baidu.tts.util;

import java.io.File;

/**
 * 路径辅助类
 */
public class PathUtils {

    public static String joinPath(String parentPath, String childPath) {
        return parentPath.endsWith(File.separator) ? parentPath + childPath : parentPath + File.separator + childPath;
    }
}
