package happy.net;

/**
 * Both callbacks do nothing by default, so callers override only the outcome they need.
 */
public abstract class ResultCallback {
    public void onSuccess(String result) {}
    public void onFailure(String error) {}
}
