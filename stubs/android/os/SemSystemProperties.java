package android.os;

/**
 * Stand-in for the device maker's system-properties class, which can't be had here: it reads the
 * platform's system properties (empty where a property is not set).
 */
public class SemSystemProperties {
    public static String get(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public static String getSalesCode() {
        return get("ro.csc.sales_code");
    }
}
