package searchindex;

/** Stand-in for the settings search contract's raw-data columns (as in SearchIndexablesContract). */
public final class IndexColumns {
    public static final String[] INDEXABLES_RAW_COLUMNS = {
            "rank", "title", "summaryOn", "summaryOff", "entries", "keywords", "screenTitle",
            "className", "iconResId", "intentAction", "intentTargetPackage", "intentTargetClass",
            "key", "user_id"};

    private IndexColumns() {
    }
}
