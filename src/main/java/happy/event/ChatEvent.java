/*
 * Class with no fields or methods, carrying nothing but its type.
 */
package happy.event;

public class ChatEvent {
}
