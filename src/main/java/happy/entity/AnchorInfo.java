/*
 * Public-field data holder for one anchor card, with no methods.
 */
package happy.entity;

// 主播卡片数据
public class AnchorInfo {
    public String id;
    public String name;
    public String head;
    public String location;
    public int baseLevel;
    public int consumeLevel;
    public long viewers;
    public String pkHead;
}
