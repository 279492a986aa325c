/*
 * Mutable record for the current user, shared as AppStatus.userInfo; the login code sets the id,
 * name and password, while level and spendLevel have getters only.
 */
package happy.entity;

public class UserInfo {
    public int m_nRankLv;
    private String id, name, password;
    private int level, spendLevel;

    public int GetLevel() { return level; }
    public int getSpendLevel() { return spendLevel; }
    public String GetID() { return id; }
    public void SetID(String id) { this.id = id; }
    public String GetUserName() { return name; }
    public void SetUserName(String name) { this.name = name; }
    public String GetPassword() { return password; }
    public void SetPassword(String password) { this.password = password; }
}
