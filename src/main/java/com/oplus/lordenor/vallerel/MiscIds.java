/*
 * Two fields start from one shared literal, and each can be reassigned without affecting the
 * other.
 */
package com.oplus.lordenor.vallerel;

public abstract class MiscIds {
    public static int miscIdRes = 2131361923;
    public static int gridColumnCount = 2131361923;
}
