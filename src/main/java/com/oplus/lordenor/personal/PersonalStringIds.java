/*
 * Holds string identifiers as public static int fields on an abstract class. Thirty-six numbered
 * fields and valleRelItemTitle hold fixed integer literals, and four named fields take their
 * values from R.string. None is final, so an assignment anywhere changes what every later reader
 * resolves, including the colour item title that ValleRelThemeController reads.
 */
package com.oplus.lordenor.personal;

import com.oplus.lordenor.R;

public abstract class PersonalStringIds {
    /**
     * Nothing here checks these literals. If one names no string in the running package,
     * Resources.getString throws Resources.NotFoundException, so they must stay in step with the
     * packaged resources.
     */
    public static int personalStringRes01 = 2131755066;
    public static int personalStringRes02 = 2131755067;
    public static int personalStringRes03 = 2131755098;
    public static int personalStringRes04 = 2131755125;
    public static int personalStringRes05 = 2131755126;
    public static int personalStringRes06 = 2131755206;
    public static int personalStringRes07 = 2131755210;
    public static int personalStringRes08 = 2131755211;
    public static int personalStringRes09 = 2131755252;
    public static int personalStringRes10 = 2131755253;
    public static int personalStringRes11 = 2131755262;
    public static int personalStringRes12 = 2131755292;
    public static int personalStringRes13 = 2131755293;
    public static int personalStringRes14 = 2131755294;
    public static int personalStringRes15 = 2131755299;
    public static int personalStringRes16 = 2131755300;
    public static int personalStringRes17 = 2131755309;
    public static int personalStringRes18 = 2131755452;
    public static int personalStringRes19 = 2131755455;
    public static int personalStringRes20 = 2131755456;
    public static int personalStringRes21 = 2131755460;
    public static int personalStringRes22 = 2131755462;
    public static int personalStringRes23 = 2131755464;
    public static int personalStringRes24 = 2131755469;
    public static int personalStringRes25 = 2131755479;
    public static int personalStringRes26 = 2131755483;
    public static int personalStringRes27 = 2131755484;
    public static int personalStringRes28 = 2131755555;
    public static int personalStringRes29 = 2131755625;
    public static int personalStringRes30 = 2131755628;
    public static int personalStringRes31 = 2131755674;
    public static int personalStringRes32 = 2131755675;
    public static int personalStringRes33 = 2131755676;
    public static int personalStringRes34 = 2131755677;
    public static int personalStringRes35 = 2131755678;
    public static int personalStringRes36 = 2131755679;
    /**
     * ValleRelThemeController.getTitle resolves its title through this field, so changing it
     * changes the label of the colour item.
     */
    public static int valleRelItemTitle = 2131755123;
    // named fields the code reads
    public static int personalTitle = R.string.personal_title;
    /**
     * The R.string fields follow the generated resource class, so renaming a resource breaks
     * compilation here rather than failing at lookup time.
     */
    public static int uxStatementPrivacy = R.string.personal_statement_privacy;
    public static int statementMessageNew = R.string.personal_statement_message;
    public static int launcherIconStyleTitle = R.string.personal_launcher_icon_style_title;
}
