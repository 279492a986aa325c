package happy.application;

/**
 * Static settings shared across the app; imHost and imPort start unset and are filled in by the
 * settings download.
 */
public class AppConfig {
    public static String channel = "486";
    public static String apiHost = "http://127.0.0.1:18080";
    public static String activityListUrl = apiHost + "/activity/list";
    public static String imHost = "";
    public static int imPort;
    public static final String SIGN_KEY = "almeza-sign";
}
