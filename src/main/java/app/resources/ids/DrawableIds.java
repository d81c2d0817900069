/*
 * Holds seven drawable ids as mutable static ints that rise with the letter, from 2131231675 at A
 * to 2131231767 at G.
 */
package app.resources.ids;

/**
 * android drawable resource ids
 */
public abstract class DrawableIds {
    public static int drawableIdA = 2131231675;

    public static int drawableIdB = 2131231746;

    public static int drawableIdC = 2131231748;

    public static int drawableIdD = 2131231757;

    public static int drawableIdE = 2131231758;

    public static int drawableIdF = 2131231760;

    public static int drawableIdG = 2131231767;
}
