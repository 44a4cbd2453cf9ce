/*
 * Stand-in for the SD card helper of the outside library com.dorvoto.open (no registry serves it).
 * Written from its caller in this project: SdkInitializer.initLogger, which appends a file name to
 * the path and skips the card when the path is empty.
 */
package com.dorvoto.open.common;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具类
 */
public class SDCardUtils {

    /**
     * 获取SD卡路径
     *
     * @return 外部存储路径（以分隔符结尾），未挂载时返回 ""
     */
    public static String getSDCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
