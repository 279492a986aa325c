/*
 * A MainEvent with result 0 plus positional args; ImManager reads the args by index and fills in
 * the error text.
 */
package happy.event;

public class EventMessage extends MainEvent {
    public final Object[] args;
    public int errorRes;
    public String errorMsg;

    // category is not read
    public EventMessage(int category, int action, Object... args) {
        super(action, 0);
        this.args = args;
    }
}
