/*
 * Checked exception that carries a status code with its message; ApiClient passes getErrorMSG to
 * failure callbacks.
 */
package happy.exception;

public class NetAPIException extends Exception {
    private int statusCode;

    public NetAPIException() {}

    public NetAPIException(int statusCode, String errorMSG) {
        super(errorMSG);
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
    public String getErrorMSG() { return getMessage(); }
}
