package com.oplus.lordenor.vallerel;

public abstract class StyleIds {
    /**
     * Static and not final, so it is read at run time and any code may reassign it.
     */
    public static int styleRes = 2131821777;
}
