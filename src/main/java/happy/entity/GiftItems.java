/*
 * Read-only model of a list of items, each with an index and a name stored as strings.
 */
package happy.entity;

import java.util.List;

public class GiftItems {
    private List<ItemBean> item;

    public List<ItemBean> getItem() { return item; }

    public static class ItemBean {
        private String index, name;

        public String getIndex() { return index; }
        public String getName() { return name; }
    }
}
