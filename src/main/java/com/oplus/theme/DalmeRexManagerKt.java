/*
 * Holds only constants and no methods: two font file names, two directory paths, a log tag, a
 * directory name, an unzip buffer size, a four-entry array of root names and three retain codes.
 */
package com.oplus.theme;

public final class DalmeRexManagerKt {
    private static final String CUSTOM_FONT_FILE_NAME = "Customized-Regular.ttf";
    private static final String CUSTOM_FONT_TEMP_NAME = "Customized-Temp.ttf";
    /**
     * DIR_CHILD_RETAIN, FILE_NOT_RETAIN and SPECIFIED_FILE_RETAIN are the distinct codes 1, 0 and
     * 2, declared out of numeric order; any comparison against them relies on the three staying
     * different.
     */
    private static final int DIR_CHILD_RETAIN = 1;
    static final String[] DEFAULT_RETAIN_ROOTS = {"ring", "audio", "video", "store"};
    private static final int FILE_NOT_RETAIN = 0;
    private static final String FONT_ROOT_PATH = "/data/format_unclear/font";
    private static final int SPECIFIED_FILE_RETAIN = 2;
    private static final String TAG = "DalmeRexManager";
    private static final String THEME_APPLY_DIR_NAME = "applying";
    private static final String THEME_ROOT_PATH = "/data/theme";
    private static final int UNZIP_BUFFER_LENGTH = 1024;
}
