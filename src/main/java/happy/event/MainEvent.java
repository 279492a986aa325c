/*
 * Base event holding a mutable action code and result value.
 */
package happy.event;

public class MainEvent {
    public int action;
    public int result;

    public MainEvent(int action, int result) {
        this.action = action;
        this.result = result;
    }
}
