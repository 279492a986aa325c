package happy.report;

import happy.application.AppStatus;
import happy.net.ApiClient;
import happy.net.ResultCallback;
import happy.util.UrlConfig;

/**
 * Sends an action number with the device's imei to the report endpoint; the empty callback ignores
 * both outcomes.
 */
public class ActionReporter {
    public static void report(int action) {
        ApiClient.request(UrlConfig.baseUrl + "report/action?action=" + action + "&device=" + AppStatus.imei,
                new ResultCallback() {});
    }
}
