/*
 * Read-only name and base level, which MainActivity parses from the user detail reply.
 */
package happy.entity;

public class UserDetailBean {
    private String name;
    private int baseLevel;

    public int getBaseLevel() { return baseLevel; }
    public String getName() { return name; }
}
