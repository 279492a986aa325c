/*
 * Read-only holder for two title strings.
 */
package happy.entity;

public class LiveClientListBean {
    private String title1, title2;

    public String getTitle1() { return title1; }
    public String getTitle2() { return title2; }
}
