/*
 * Maps eighteen numbered string identifiers to the descriptive names the code reads, by copying
 * each value into a second static field when the class initialises. Because the copies are plain
 * ints, reassigning a numbered field later leaves the named field unchanged, and the reverse holds
 * as well.
 */
package com.oplus.lordenor.language;

public abstract class LanguageStringIds {
    /**
     * Numbered fields are sorted by name as text, so languageString10 to 18 come before
     * languageString2.
     */
    public static int languageString1 = 0x7f100034;
    public static int languageString10 = 0x7f1001a8;
    public static int languageString11 = 0x7f1001a9;
    public static int languageString12 = 0x7f1001fe;
    public static int languageString13 = 0x7f100221;
    public static int languageString14 = 0x7f100229;
    public static int languageString15 = 0x7f10023a;
    public static int languageString16 = 0x7f10023b;
    public static int languageString17 = 0x7f10023c;
    public static int languageString18 = 0x7f10023d;
    public static int languageString2 = 0x7f100058;
    public static int languageString3 = 0x7f1000dc;
    public static int languageString4 = 0x7f1000dd;
    public static int languageString5 = 0x7f1000de;
    public static int languageString6 = 0x7f10012b;
    public static int languageString7 = 0x7f10012c;
    public static int languageString8 = 0x7f100131;
    public static int languageString9 = 0x7f10017b;

    /**
     * The names the code reads, each the value above with the same place in name order.
     */
    public static int autoDownloadOptionKey = languageString1;
    /**
     * Shares languageString1 with autoDownloadOptionKey, so both names yield the same identifier.
     */
    public static int optionKey = languageString1;
    /**
     * These initialisers must stay below the numbered fields, because Java rejects a forward
     * reference by simple name to a static field inside another static field's initialiser.
     */
    public static int checking = languageString2;
    public static int confirm = languageString3;
    public static int dataRemind = languageString4;
    public static int downloadFailed = languageString5;
    public static int title = languageString6;
    public static int needUpdate = languageString7;
    public static int newVersion = languageString8;
    public static int noNetwork = languageString9;
    public static int noResource = languageString10;
    public static int channelKey = languageString11;
    public static int remindDialogButton = languageString12;
    public static int remindDialogCheckBox = languageString13;
    public static int remindDialogTitle = languageString14;
    public static int remindMessage = languageString15;
    public static int remindMessageCellular = languageString16;
    public static int updateFinished = languageString17;
    public static int updating = languageString18;
}
