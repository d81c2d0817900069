package app.resources;

/**
 * Dimension resource ids. The values are not in ascending order: dimenId3 to dimenId14 are lower
 * than dimenId1 and dimenId2. Do not assume that field number follows id value.
 */
public abstract class DimenIds {
    public static int dimenId1 = 2131167633;
    public static int dimenId2 = 2131167635;
    public static int dimenId3 = 2131165346;
    public static int dimenId4 = 2131165349;
    public static int dimenId5 = 2131166570;
    public static int dimenId6 = 2131166689;
    public static int dimenId7 = 2131166693;
    public static int dimenId8 = 2131166717;
    public static int dimenId9 = 2131166724;
    public static int dimenId10 = 2131166756;
    public static int dimenId11 = 2131167247;
    public static int dimenId12 = 2131167339;
    public static int dimenId13 = 2131167340;
    public static int dimenId14 = 2131167354;
    public static int dimenId15 = 2131167491;
    public static int dimenId16 = 2131167547;
    public static int dimenId17 = 2131167562;
    public static int dimenId18 = 2131167564;
    public static int dimenId19 = 2131167571;
    public static int dimenId20 = 2131167574;
    public static int dimenId21 = 2131167613;
    public static int dimenId22 = 2131167614;
    public static int dimenId23 = 2131167615;
    public static int dimenId24 = 2131167616;
    public static int dimenId25 = 2131167620;
    public static int dimenId26 = 2131167621;
    public static int dimenId27 = 2131167624;
    public static int dimenId28 = 2131167630;
}
