package w1;

/**
 * Stand-in for the settings library's entrance info (minified name kept as the code calls it): what
 * an app adds to the system settings list, built with the nested builder.
 */
public final class a_2 {
    public final String key;
    public final String packageName;
    public String title;
    public String summary;
    public String action;
    public String targetPackage;
    public int order;
    public String iconName;

    private a_2(String key, String packageName) {
        this.key = key;
        this.packageName = packageName;
    }

    /** Builder: r title, o summary, p action, q target package, m order, n icon name, l build. */
    public static final class b_2 {
        private final a_2 info;

        public b_2(String key, String packageName) {
            info = new a_2(key, packageName);
        }

        public b_2 r(String title) {
            info.title = title;
            return this;
        }

        public b_2 o(String summary) {
            info.summary = summary;
            return this;
        }

        public b_2 p(String action) {
            info.action = action;
            return this;
        }

        public b_2 q(String targetPackage) {
            info.targetPackage = targetPackage;
            return this;
        }

        public b_2 m(int order) {
            info.order = order;
            return this;
        }

        public b_2 n(String iconName) {
            info.iconName = iconName;
            return this;
        }

        public a_2 l() {
            return info;
        }
    }
}
