/*
 * Holds small attr ints, from 0 to 33, and int arrays for reading styled attributes. The last six
 * fields are taken from the generated R class, where an R.styleable array lists attribute IDs and
 * a matching int picks one entry of it for a TypedArray. Every field is public static and
 * non-final, and the arrays are shared objects, so any write is seen by all readers.
 */
package resources;

import com.oplus.lordenor.R;

public abstract class StyleableIds {
    /**
     * Values repeat across fields: 3 appears in attr1, attr30, attr40, attr49 and attr56, and 0
     * appears in attr26, attr33, attr42, attr43, attr46 and attr50. A value alone therefore cannot
     * tell you which field it came from.
     */
    public static int attr1 = 3;
    public static int attr10 = 26;
    public static int attr11 = 8;
    public static int attr12 = 27;
    public static int attr13 = 9;
    public static int attr14 = 28;
    public static int attr15 = 10;
    public static int attr16 = 29;
    public static int attr17 = 11;
    public static int attr18 = 30;
    public static int attr19 = 12;
    public static int attr2 = 22;
    public static int attr20 = 32;
    public static int attr21 = 13;
    public static int attr22 = 33;
    public static int attr23 = 14;
    public static int attr24 = 16;
    public static int attr25 = 17;
    public static int attr26 = 0;
    public static int attr27 = 18;
    public static int attr28 = 1;
    public static int attr29 = 19;
    public static int attr3 = 4;
    public static int attr30 = 3;
    public static int attr31 = 20;
    public static int attr32 = 25;
    public static int attr33 = 0;
    public static int attr34 = 1;
    public static int attr35 = 4;
    public static int attr36 = 5;
    public static int attr37 = 6;
    public static int attr38 = 7;
    public static int attr39 = 9;
    public static int attr4 = 23;
    public static int attr40 = 3;
    public static int attr41 = 10;
    public static int attr42 = 0;
    /**
     * attr43 to attr45 count 0, 1, 2, and attr46 to attr49 count 0 to 3.
     */
    public static int attr43 = 0;
    public static int attr44 = 1;
    public static int attr45 = 2;
    public static int attr46 = 0;
    public static int attr47 = 1;
    public static int attr48 = 2;
    public static int attr49 = 3;
    public static int attr5 = 5;
    /**
     * Between attr50 and attr59, even-numbered fields run 0 to 4 and odd-numbered ones run 5 to 9.
     */
    public static int attr50 = 0;
    public static int attr51 = 5;
    public static int attr52 = 1;
    public static int attr53 = 6;
    public static int attr54 = 2;
    public static int attr55 = 7;
    public static int attr56 = 3;
    public static int attr57 = 8;
    public static int attr58 = 4;
    public static int attr59 = 9;
    public static int attr6 = 24;
    public static int attr60 = 8;
    public static int attr61 = 10;
    public static int attr62 = 13;
    public static int attr63 = 11;
    public static int attr64 = 14;
    public static int attr65 = 12;
    public static int attr66 = 15;
    public static int attr67 = 13;
    public static int attr68 = 14;
    public static int attr69 = 15;
    public static int attr7 = 6;
    public static int attr70 = 16;
    public static int attr71 = 17;
    public static int attr72 = 18;
    public static int attr73 = 19;
    public static int attr74 = 1;
    public static int attr75 = 21;
    public static int attr8 = 25;
    public static int attr9 = 7;
    /**
     * Every styleable array in this class is in ascending numeric order. styleable1, styleable2
     * and styleable24 hold only values near 16843000, while styleable3, styleable6 and styleable7
     * start with such values and then continue with values from 2130968771 up.
     */
    public static int[] styleable1 = {16843055, 16843132, 16843133, 16843581, 16843583, 16843584, 16843595, 16843596, 16843924, 16843925, 16843926, 16843927, 16843928, 16843929, 16843930, 16843955};
    /**
     * The single value of styleable10 also appears in styleable5, at index 4.
     */
    public static int[] styleable10 = {2130969631};
    public static int[] styleable11 = {2130968848, 2130969184, 2130969232, 2130969284, 2130969285, 2130969298, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969628, 2130969768, 2130969860, 2130969964, 2130969965, 2130969966, 2130969967, 2130970279, 2130970281, 2130970419, 2130970420, 2130970482};
    public static int[] styleable12 = {2130969017, 2130969147, 2130969242, 2130969243, 2130969246, 2130969247, 2130969249, 2130969250, 2130969299, 2130969300, 2130969301, 2130969302, 2130969304, 2130969427, 2130969432, 2130969627, 2130969629, 2130969630};
    /**
     * styleable13 and styleable14 hold the same ten values but are separate arrays, so a write to
     * one leaves the other unchanged and == between them is false.
     */
    public static int[] styleable13 = {2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130970714};
    public static int[] styleable14 = {2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130970714};
    public static int[] styleable15 = {2130969320};
    /**
     * styleable16 has length zero, so any indexed read throws ArrayIndexOutOfBoundsException and a
     * loop over it never runs its body.
     */
    public static int[] styleable16 = new int[0];
    public static int[] styleable17 = {2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969400, 2130969401, 2130969402, 2130969403, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426};
    public static int[] styleable18 = {2130969018, 2130969180, 2130969306, 2130969344};
    public static int[] styleable19 = {2130969443, 2130969677, 2130969982, 2130970452};
    /**
     * The three values in styleable2 are also the fourth to sixth entries of styleable1.
     */
    public static int[] styleable2 = {16843581, 16843583, 16843584};
    public static int[] styleable20 = {2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969581, 2130969583, 2130969584, 2130969585, 2130969586};
    public static int[] styleable21 = {2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626};
    public static int[] styleable22 = {2130970456};
    public static int[] styleable23 = {2130969558};
    public static int[] styleable24 = {16842908, 16842909, 16842910, 16842913, 16842919, 16843518, 16843547, 16843623, 16843624, 16843625};
    public static int[] styleable3 = {16843071, 16843072, 2130968771, 2130968772, 2130968773, 2130968775, 2130968776, 2130968777, 2130968939, 2130968940, 2130968942, 2130968943, 2130968945, 2130969004};
    public static int[] styleable4 = {2130968792, 2130968797, 2130968800, 2130968808, 2130968815, 2130969697, 2130970289, 2130970734, 2130970735};
    public static int[] styleable5 = {2130968704, 2130968768, 2130968769, 2130968770, 2130969631, 2130969668, 2130969670, 2130969671, 2130969769, 2130969895, 2130969897, 2130969898, 2130969963, 2130970203, 2130970217, 2130970461, 2130970777, 2130970778};
    public static int[] styleable6 = {16842766, 2130969806, 2130969811, 2130969816, 2130969817, 2130969818, 2130969820, 2130970155, 2130970156};
    public static int[] styleable7 = {16843033, 2130969805, 2130969812, 2130969813, 2130969814, 2130969815, 2130970473};
    public static int[] styleable8 = {2130969399, 2130969412};
    public static int[] styleable9 = {2130969179, 2130969307, 2130969311, 2130969347, 2130969455};
    // icon style screen
    public static int[] shapeAttrs = R.styleable.UxShapeView;
    /**
     * labelAttr and iconAttr are copied from the generated R class, where each is a position
     * within R.styleable.UxShapeView; read them from a TypedArray obtained with shapeAttrs.
     */
    public static int labelAttr = R.styleable.UxShapeView_shapeLabel;
    public static int iconAttr = R.styleable.UxShapeView_shapeIcon;
    /**
     * Assigning an array copies only the reference, so squareShapeAttrs, like shapeAttrs, is the
     * same array object as its R field, and edits made through either name show in both.
     */
    public static int[] squareShapeAttrs = R.styleable.UxSquareShapeView;
    /**
     * drawableAttr and pathAttr are positions within squareShapeAttrs, not shapeAttrs, so pair
     * them only with a TypedArray obtained from that array.
     */
    public static int drawableAttr = R.styleable.UxSquareShapeView_shapeDrawable;
    public static int pathAttr = R.styleable.UxSquareShapeView_shapePath;
}
