/*
 * Callback for a tap on a ranking entry, receiving its user.
 */
package happy.view;

import happy.entity.UserInfo;

public interface RankItemListener {
    void onRankItemClick(UserInfo user);
}
