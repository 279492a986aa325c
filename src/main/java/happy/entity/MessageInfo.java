/*
 * Class with no fields, used as an EventBus event type by several screens.
 */
package happy.entity;

public class MessageInfo {
}
