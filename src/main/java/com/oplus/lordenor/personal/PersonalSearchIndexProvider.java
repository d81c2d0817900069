/*
 * Supplies settings search with raw index rows for personalisation pages. b builds one
 * MatrixCursor whose columns come from IndexColumns.INDEXABLES_RAW_COLUMNS and fills it by calling
 * one add method per page. Some add methods first check whether their page applies. Each one that
 * adds a row builds the target Intent, sets the shared searchKeywords field and then calls
 * buildRow, which copies that field into the row, so the field must be set right before each
 * buildRow call. a and d answer with null.
 */
package com.oplus.lordenor.personal;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.oplus.os.OplusBuild;
import com.oplus.settingslib.provider.OplusSearchIndexablesProvider;
import com.oplus.settingstilelib.settings.FontDisplayItemController;
import com.oplus.lordenor.common.CommonResIdsD;
import com.oplus.lordenor.common.DeviceUtils;
import com.oplus.lordenor.common.DisplayUtils;
import com.oplus.lordenor.common.IntentUtils;
import com.oplus.lordenor.personal.launcherview.LocalLauncherIconStyleController;
import com.oplus.lordenor.personal.utils.RingingUtils;
import com.oplus.lordenor.personal.vallerel.ValleRelThemeController;

import app.resources.StringIds;
import searchindex.IndexColumns;

public class PersonalSearchIndexProvider extends OplusSearchIndexablesProvider {
    // Keywords written into the next row built by buildRow.
    public String searchKeywords = null;

    /**
     * Returns null for any projection, including null.
     */
    @Override
    public Cursor a(String[] strArr) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Reports a successful start without any setup; each query reads the Context when it runs.
        return true;
    }

    @Override
    public Cursor b(String[] strArr) {
        MatrixCursor matrixCursor = new MatrixCursor(IndexColumns.INDEXABLES_RAW_COLUMNS);
        // Rows are added only when SDK_VERSION is below 34; at 34 or above, the cursor comes back
        // with its columns but no rows.
        int i = OplusBuild.VERSION.SDK_VERSION;
        if (i < 34) {
            // Rows appear in this call order. Each add method sets searchKeywords itself before
            // adding a row, so reordering the calls does not carry keywords from one row into
            // another.
            addPersonalEntry(matrixCursor);
            addWallpaperEntry(matrixCursor);
            addValleRelEntry(matrixCursor);
            addIconStyleEntries(matrixCursor);
            addExternalCutePetEntry(matrixCursor);
            addRingtoneEntry(matrixCursor);
            addExternalScreenEntry(matrixCursor);
            addFolderExternalScreenEntry(matrixCursor);
            addFontDisplayEntry(matrixCursor);
        }
        return matrixCursor;
    }

    @Override
    public Cursor d(String[] strArr) {
        return null;
    }

    public final void addRingtoneEntry(MatrixCursor matrixCursor) {
        RingingUtils ringingUtils = RingingUtils.INSTANCE;
        // Adds the row only when ringing is enabled and the dispatch intent resolves; otherwise
        // nothing is added.
        if (ringingUtils.isRingingEnabled()) {
            Intent intent = new Intent("com.oplus.lab.DISPATCH");
            intent.setPackage("com.heytap.lab");
            IntentUtils intentUtils = IntentUtils.INSTANCE;
            if (intentUtils.canResolveIntent(getContext(), intent)) {
                // Cleared so that keywords from an earlier row are not written into this one.
                this.searchKeywords = null;
                // The second text is a semicolon-joined path: the page name, then this title. For
                // example, parent P and title T give "P;T".
                matrixCursor.addRow(buildRow(intent, getContext().getResources().getString(PersonalStringIds.personalStringRes18), getContext().getResources().getString(PersonalStringIds.personalStringRes06) + ";" + getContext().getResources().getString(PersonalStringIds.personalStringRes18), PersonalDrawableIds.searchIcon, "lordenor_ringtone_key", null));
            }
        }
    }

    public final void addExternalScreenEntry(MatrixCursor matrixCursor) {
        // Only fold devices get this row, and the same intent also backs the folder row below.
        if (DisplayUtils.isFoldDevice()) {
            Intent intent = new Intent("com.oplus.lordenor.externalScreen.ENTER_MAIN_ACTION");
            intent.setPackage(getContext().getPackageName());
            this.searchKeywords = null;
            matrixCursor.addRow(buildRow(intent, getContext().getString(PersonalStringIds.personalStringRes22), getContext().getResources().getString(PersonalStringIds.personalStringRes06) + ";" + getContext().getString(PersonalStringIds.personalStringRes22), PersonalDrawableIds.searchIcon, "external_screen_style", null));
        }
    }

    public final void addFolderExternalScreenEntry(MatrixCursor matrixCursor) {
        if (DisplayUtils.isFoldDevice()) {
            Intent intent = new Intent("com.oplus.lordenor.externalScreen.ENTER_MAIN_ACTION");
            intent.setPackage(getContext().getPackageName());
            this.searchKeywords = null;
            // Uses the same title and intent as addExternalScreenEntry, but its path starts with
            // string 23 and its key is folder_external_screen_style, so the two rows stay
            // distinct.
            matrixCursor.addRow(buildRow(intent, getContext().getString(PersonalStringIds.personalStringRes22), getContext().getResources().getString(PersonalStringIds.personalStringRes23) + ";" + getContext().getString(PersonalStringIds.personalStringRes22), PersonalDrawableIds.searchIcon, "folder_external_screen_style", null));
        }
    }

    public final void addFontDisplayEntry(MatrixCursor matrixCursor) {
        // Like the personal, ValleRel and icon style entries, this one has no check of its own and
        // is added whenever b adds rows.
        FontDisplayItemController fontDisplayItemController = new FontDisplayItemController();
        Intent intent = fontDisplayItemController.k();
        // Keywords are this title and string 29 joined by a comma; keywords use commas, while
        // paths use semicolons.
        this.searchKeywords = fontDisplayItemController.i(getContext()) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes29);
        matrixCursor.addRow(buildRow(intent, fontDisplayItemController.i(getContext()), getContext().getResources().getString(PersonalStringIds.personalStringRes06) + ";" + fontDisplayItemController.i(getContext()), PersonalDrawableIds.searchIcon, "preference_font_display", null));
    }

    public final void addPersonalEntry(MatrixCursor matrixCursor) {
        Intent intent = new Intent("com.oplus.lordenor.personal.ACTION_LAUNCH_PERSONAL");
        intent.setPackage(getContext().getPackageName());
        this.searchKeywords = getContext().getResources().getString(PersonalStringIds.personalStringRes07) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes08);
        // Title and path are both string 06, so this top-level row's path has one element, while
        // most other rows begin their path with it.
        matrixCursor.addRow(buildRow(intent, getContext().getResources().getString(PersonalStringIds.personalStringRes06), getContext().getResources().getString(PersonalStringIds.personalStringRes06), PersonalDrawableIds.searchIcon, "lordenor_personal_key", null));
    }

    public final void addValleRelEntry(MatrixCursor matrixCursor) {
        ValleRelThemeController valleRelThemeController = new ValleRelThemeController();
        String title = valleRelThemeController.getTitle(getContext());
        // The title comes from the controller, so the row follows its text; keywords are strings
        // 16 and 17.
        this.searchKeywords = getContext().getResources().getString(PersonalStringIds.personalStringRes16) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes17);
        matrixCursor.addRow(buildRow(valleRelThemeController.getIntent(), title, getContext().getResources().getString(PersonalStringIds.personalStringRes06) + ";" + title, PersonalDrawableIds.searchIcon, "page_vallerel_key", null));
    }

    public final void addExternalCutePetEntry(MatrixCursor matrixCursor) {
        if (DisplayUtils.isFoldDevice()) {
            Intent intent = new Intent("com.oplus.lordenor.external.ACTION_AGILE_WINDOW_SETTINGS");
            // Targets the fixed com.oplus.lordenor package rather than
            // getContext().getPackageName(), unlike the two external screen rows.
            intent.setPackage("com.oplus.lordenor");
            String string = getContext().getResources().getString(PersonalStringIds.personalStringRes21);
            this.searchKeywords = null;
            // The path has three parts (string 06, string 22 and the title), and the icon is
            // CommonResIdsD.id1 instead of searchIcon.
            matrixCursor.addRow(buildRow(intent, string, getContext().getResources().getString(PersonalStringIds.personalStringRes06) + ";" + getContext().getResources().getString(PersonalStringIds.personalStringRes22) + ";" + string, CommonResIdsD.id1, "page_externalcutepet_key", null));
        }
    }

    public final void addIconStyleEntries(MatrixCursor matrixCursor) {
        // Adds four rows from one controller. The last three sit under the icon style title,
        // giving paths like "T;S" for title T and sub-page S.
        LocalLauncherIconStyleController localLauncherIconStyleController = new LocalLauncherIconStyleController();
        String title = localLauncherIconStyleController.getTitle(getContext());
        this.searchKeywords = getContext().getResources().getString(PersonalStringIds.personalStringRes25) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes26);
        matrixCursor.addRow(buildRow(localLauncherIconStyleController.getIntent(), title, getContext().getResources().getString(PersonalStringIds.personalStringRes06) + ";" + title, PersonalDrawableIds.searchIcon, "lordenor_icon_key", null));
        this.searchKeywords = getContext().getResources().getString(PersonalStringIds.personalStringRes19) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes20);
        // Sub-page rows use createActionIntent with an action string, while the first row uses the
        // controller's own getIntent.
        matrixCursor.addRow(buildRow(localLauncherIconStyleController.createActionIntent("com.oplus.lordenor.icon.ACTION_UX_ICON_SIZE"), getContext().getResources().getString(StringIds.stringId14), title + ";" + getContext().getResources().getString(StringIds.stringId14), PersonalDrawableIds.searchIcon, "lordenor_icon_size_key", null));
        this.searchKeywords = getContext().getResources().getString(PersonalStringIds.personalStringRes27) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes28);
        // This row has its own key, separate from the first row's lordenor_icon_key.
        matrixCursor.addRow(buildRow(localLauncherIconStyleController.createActionIntent("com.oplus.lordenor.icon.ACTION_UX_IS_SHOW_NAME"), getContext().getResources().getString(StringIds.stringId24), title + ";" + getContext().getResources().getString(StringIds.stringId24), PersonalDrawableIds.searchIcon, "lordenor_icon_show_name_key", null));
        this.searchKeywords = getContext().getResources().getString(PersonalStringIds.personalStringRes12) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes13);
        matrixCursor.addRow(buildRow(localLauncherIconStyleController.createActionIntent("com.oplus.lordenor.icon.ACTION_UX_SHOW_NAME_SIZE"), getContext().getResources().getString(StringIds.stringId13), title + ";" + getContext().getResources().getString(StringIds.stringId13), PersonalDrawableIds.searchIcon, "lordenor_icon_name_size_key", null));
    }

    public final void addWallpaperEntry(MatrixCursor matrixCursor) {
        Object[] objArr = new Object[IndexColumns.INDEXABLES_RAW_COLUMNS.length];
        objArr[7] = null;
        Intent intent = new Intent("android.intent.action.SET_WALLPAPER");
        intent.setPackage("com.oplus.wallpapers");
        IntentUtils intentUtils = IntentUtils.INSTANCE;
        // Fall back to the theme store's wallpaper page when the wallpaper app is missing.
        if (!intentUtils.canResolveIntent(getContext(), intent) && !DeviceUtils.isExportBuild()) {
            intent = new Intent("com.oplus.themestore.action.WALLPAPER_LANDING");
            intent.setPackage("com.heytap.themestore");
        }
        // Runs whether or not the first fallback ran. On an export build with no wallpaper app, or
        // when the first theme store page also fails to resolve, this last target is tried.
        if (!intentUtils.canResolveIntent(getContext(), intent)) {
            intent = new Intent("com.oplus.themestore.action.WALLPAPER_LANDING");
            intent.setPackage("com.oplus.themestore");
        }
        // Keywords are set before the resolve check. When nothing resolves, no row is added and
        // the value stays until the next add method overwrites it.
        this.searchKeywords = getContext().getResources().getString(PersonalStringIds.personalStringRes10) + "," + getContext().getResources().getString(PersonalStringIds.personalStringRes11);
        if (intentUtils.canResolveIntent(getContext(), intent)) {
            // Only this row passes "ON" as the value, so its third column is set; every other row
            // leaves that column null.
            matrixCursor.addRow(buildRow(intent, getContext().getResources().getString(PersonalStringIds.personalStringRes09), getContext().getResources().getString(PersonalStringIds.personalStringRes06) + ";" + getContext().getResources().getString(PersonalStringIds.personalStringRes09), PersonalDrawableIds.searchIcon, "lordenor_wallpaper_key", "ON"));
        }
    }

    public final Object[] buildRow(Intent intent, String str, String str2, int i, String str3, String value) {
        // The component wins over the package. An intent with only setPackage("com.heytap.lab")
        // gives a null class name and that package.
        ComponentName component = intent.getComponent();
        String className = component != null ? component.getClassName() : null;
        String packageName = component != null ? component.getPackageName() : intent.getPackage();
        // The array is sized from the column list and indexes 0 to 13 are written, so the list
        // needs at least fourteen columns; any later slots stay null.
        Object[] objArr = new Object[IndexColumns.INDEXABLES_RAW_COLUMNS.length];
        // Index 1 holds the title, 6 the semicolon path, 8 the icon id, 9 the intent action, 10
        // the package and 12 the key. The class name goes into both 7 and 11.
        objArr[0] = 3;
        objArr[1] = str;
        objArr[2] = value;
        objArr[3] = null;
        objArr[4] = null;
        objArr[5] = this.searchKeywords;
        objArr[6] = str2;
        objArr[7] = className;
        objArr[8] = i;
        objArr[9] = intent.getAction();
        objArr[10] = packageName;
        objArr[11] = className;
        objArr[12] = str3;
        // Index 0 is always 3 and index 13 always -1, whatever the arguments.
        objArr[13] = -1;
        return objArr;
    }
}
