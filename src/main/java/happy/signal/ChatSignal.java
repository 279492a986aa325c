/*
 * An empty public class that declares no fields or methods and holds no state.
 */
package happy.signal;

public class ChatSignal {
}
