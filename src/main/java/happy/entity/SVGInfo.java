/*
 * Immutable wrapper around one gift item, set once in the constructor.
 */
package happy.entity;

public class SVGInfo {
    private final GiftItems.ItemBean item;

    public SVGInfo(GiftItems.ItemBean item) { this.item = item; }

    public GiftItems.ItemBean getItem() { return item; }
}
