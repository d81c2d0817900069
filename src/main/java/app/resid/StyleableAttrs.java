/*
 * Holds public, reassignable static integer positions and int arrays of attribute resource
 * identifiers. Each array lists its identifiers in ascending numeric order.
 */
package app.resid;

public abstract class StyleableAttrs {

    /**
     * Each index field holds the number in its own name. The run from 1 to 32 skips 5, 7, 17, 27
     * and 28, so those positions have no field.
     */
    public static int styleIndex1 = 1;
    public static int styleIndex2 = 2;
    public static int styleIndex3 = 3;
    public static int styleIndex4 = 4;
    public static int styleIndex6 = 6;
    public static int styleIndex8 = 8;
    public static int styleIndex9 = 9;
    public static int styleIndex10 = 10;
    public static int styleIndex11 = 11;
    public static int styleIndex12 = 12;
    public static int styleIndex13 = 13;
    public static int styleIndex14 = 14;
    public static int styleIndex15 = 15;
    public static int styleIndex16 = 16;
    public static int styleIndex18 = 18;
    public static int styleIndex19 = 19;
    public static int styleIndex20 = 20;
    public static int styleIndex21 = 21;
    public static int styleIndex22 = 22;
    public static int styleIndex23 = 23;
    public static int styleIndex24 = 24;
    public static int styleIndex25 = 25;
    public static int styleIndex26 = 26;
    public static int styleIndex29 = 29;
    public static int styleIndex30 = 30;
    public static int styleIndex31 = 31;
    public static int styleIndex32 = 32;

    /**
     * The arrays are handed out by reference, so a write to an element through any reader changes
     * it for every other reader.
     */
    public static int[] attrSetMain = new int[]{0x7f040197, 0x7f040198, 0x7f04025a, 0x7f040293, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f04038e, 0x7f0403df, 0x7f04069c};
    public static int[] attrSetSingle = new int[]{0x7f04069b};

    public static int[] attrSetTiny = new int[]{0x7f04057f};
    public static int[] attrSetTriple = new int[]{0x7f040435, 0x7f0404b9, 0x7f0404e5};
    public static int[] androidAttrSet = new int[]{0x01010002, 0x010100f2, 0x0101014f};

    /**
     * With 33 entries, attrSetLarge is the only array long enough for every index field up to 32.
     * attrSetMain, with 14 entries, covers indices only up to 13.
     */
    public static int[] attrSetLarge = new int[]{0x7f040377, 0x7f040378, 0x7f040379, 0x7f04037a, 0x7f04037b, 0x7f04037c, 0x7f04037d, 0x7f04037e, 0x7f04037f, 0x7f040380, 0x7f040381, 0x7f040382, 0x7f040383, 0x7f040384, 0x7f040385, 0x7f040386, 0x7f040387, 0x7f040389, 0x7f04038a, 0x7f04038b, 0x7f04038c, 0x7f04038d, 0x7f04038f, 0x7f040390, 0x7f040391, 0x7f040392, 0x7f040393, 0x7f040394, 0x7f040395, 0x7f040396, 0x7f040397, 0x7f040398, 0x7f040399};


}
