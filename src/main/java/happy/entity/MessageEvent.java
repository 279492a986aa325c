/*
 * Event that carries an action id, a status code, text and any payload; InitDownloadService posts
 * it with codes -3, 8 and -2, and MainActivity posts it with action 265.
 */
package happy.entity;

public class MessageEvent {
    private int actionId;
    // An event posted without a code (the 258 login failures) reads -1.
    private int code = -1;
    private String message;
    private Object args;

    public MessageEvent() {}

    public MessageEvent(int actionId, int code, String message, Object args) {
        this.actionId = actionId;
        this.code = code;
        this.message = message;
        this.args = args;
    }

    public int getCode() { return code; }
    public int getActionId() { return actionId; }
    public void setActionId(int actionId) { this.actionId = actionId; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Object getArgs() { return args; }
}
