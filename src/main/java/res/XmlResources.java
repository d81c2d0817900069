package res;

/** Xml ids of the blur screen. */
public abstract class XmlResources {
    public static int material_blur_preferences = com.oplus.lordenor.R.xml.material_blur_preferences;
}
