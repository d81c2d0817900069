/*
 * Holds twenty-one numbered identifiers as raw ints and fifteen named ones that copy R.id values
 * when this class initialises. Each field is a non-final static int, so a named field keeps its
 * R.id value only until some code assigns to it. The numbered fields have no link to the named
 * ones.
 */
package com.oplus.lordenor.personal;

import com.oplus.lordenor.R;

public abstract class PersonalIdIds {
    public static int idRes1 = 0x7f0900ad;
    public static int idRes2 = 0x7f0900e6;
    public static int idRes3 = 0x7f09019f;
    public static int idRes4 = 0x7f0901a0;
    public static int idRes5 = 0x7f0901e5;
    public static int idRes6 = 0x7f0901fb;
    public static int idRes7 = 0x7f0901fe;
    public static int idRes8 = 0x7f0902c2;
    public static int idRes9 = 0x7f0902c3;
    public static int idRes10 = 0x7f0902c4;
    public static int idRes11 = 0x7f0902c5;
    public static int idRes12 = 0x7f0902c6;
    public static int idRes13 = 0x7f0902c9;
    public static int idRes14 = 0x7f0902de;
    public static int idRes15 = 0x7f0902df;
    public static int idRes16 = 0x7f0902e0;
    public static int idRes17 = 0x7f0902e1;
    public static int idRes18 = 0x7f0902e9;
    public static int idRes19 = 0x7f0902fd;
    public static int idRes20 = 0x7f090379;
    public static int idRes21 = 0x7f0903d9;
    // named fields the code reads
    public static int loadingViewId = R.id.personal_loading_view;
    public static int recyclerViewId = R.id.personal_recycler_view;
    public static int personalRoot = R.id.personal_root;
    public static int statementTextId = R.id.personal_statement_text;
    public static int actionButtonId = R.id.personal_action_button;
    public static int cardContainer = R.id.personal_card_container;
    public static int categoryTopDivider = R.id.personal_category_top_divider;
    public static int categoryTitle = R.id.personal_category_title;
    public static int ivCategoryIcon = R.id.personal_category_icon;
    public static int itemLayout = R.id.personal_item_layout;
    public static int flLayout = R.id.personal_fl_layout;
    public static int itemDivider = R.id.personal_item_divider;
    public static int backgroundLayer = R.id.personal_background_layer;
    public static int cardTitle = R.id.personal_card_title;
    public static int vectorSeekBar = R.id.personal_vector_seek_bar;
}
