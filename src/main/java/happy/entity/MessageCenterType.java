/*
 * Class with no fields, used only as an EventBus event type.
 */
package happy.entity;

public class MessageCenterType {
}
