/*
 * Drives the live-room ranking dialog: each show method asks LiveRoomRequest for the client list
 * and opens a new LiveClientListDialogFragment, and updateRankData later pushes tab titles and an
 * ordered user list into that fragment. Titles come from a JSON string parsed with Gson into
 * LiveClientListBean, with two built-in titles as the fallback. buildRankList orders users in four
 * tiers and reuses the fields users and tempUsers as scratch lists across calls. updateRankData
 * writes to dialogFragment, so one of the show methods has to run before it.
 */
package happy.ui;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import happy.entity.LiveClientListBean;
import happy.entity.UserInfo;
import happy.net.LiveRoomRequest;
import happy.ui.live.LiveClientListDialogFragment;
import happy.util.Logger;
import happy.view.RankItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankListManager {

  private AppCompatActivity activity;
  private LiveClientListDialogFragment dialogFragment;
  private List<String> titles = new ArrayList<>();
  private final String tag = getClass().getSimpleName();
  /**
   * Copy-on-write so buildRankList can remove entries while walking it with for-each: each
   * iterator walks a snapshot, so users.remove inside the loop does not throw
   * ConcurrentModificationException.
   */
  CopyOnWriteArrayList<UserInfo> users = new CopyOnWriteArrayList<>();
  /**
   * Scratch list used only for sorting; buildRankList empties it again after each use.
   */
  ArrayList<UserInfo> tempUsers = new ArrayList<>();
  /**
   * Holds the last parsed bean; when Gson throws it keeps its earlier value, and updateData
   * receives it either way.
   */
  private LiveClientListBean listBean;
  private String rankType;
  private List<UserInfo> sortedUsers;

  public RankListManager(AppCompatActivity activity) {
    this.activity = activity;
  }

 public  void showRankDialog(RankItemListener rankItemListener, LiveRoomRequest liveRoomRequest) {
    liveRoomRequest.requestClientList();
    dialogFragment = new LiveClientListDialogFragment();
    dialogFragment.showDialog(activity.getSupportFragmentManager());
    dialogFragment.setRankItemListener(rankItemListener);
  }

  /**
   * Unlike showRankDialog, this also fills the dialog at once; titles holds whatever the last
   * updateRankData left, and stays empty if none has run yet.
   */
  public void showRankDialogWithUsers(RankItemListener rankItemListener, LiveRoomRequest liveRoomRequest, List<UserInfo> userList){
    liveRoomRequest.requestClientList();
    dialogFragment = new LiveClientListDialogFragment();
    dialogFragment.showDialog(activity.getSupportFragmentManager());
    dialogFragment.setRankItemListener(rankItemListener);
    sortedUsers = buildRankList(userList);
    dialogFragment.setData(titles, sortedUsers);
  }

  public void updateRankData(String rankType, List<UserInfo> userList){
    this.rankType = rankType;
    parseTitles(rankType);
    // A null list still refreshes titles in this object; only the rebuild and the dialog update
    // are skipped.
    if (userList == null) {
      return;
    }
    sortedUsers = buildRankList(userList);
    dialogFragment.updateData(titles, listBean, sortedUsers);
  }

  private void parseTitles(String rankType){
    if (rankType == null) {
      setDefaultTitles();
    }else {
      if (rankType.length() == 0) {
        setDefaultTitles();
      }else {
        parseTitleJson(rankType);
      }
    }
  }

  private void setDefaultTitles(){
    if (titles == null) {
      titles = new ArrayList<>();
    }else {
      titles.clear();
    }
    titles.add("土豪榜");
    titles.add("在线用户");
  }

  /**
   * Any exception, whether from malformed JSON or from a null bean when the JSON is the literal
   * null, is logged and replaced by the two default titles.
   */
  private void parseTitleJson(String rankType){
    try {
      if (titles.size() != 0) {
        titles.clear();
      }
      listBean = new Gson().fromJson(rankType, LiveClientListBean.class);
      titles.add(listBean.getTitle1());
      titles.add(listBean.getTitle2());
    }catch (Exception e) {
      Logger.error(tag, e.getMessage());
      setDefaultTitles();
    }
  }

  /**
   * Returns a new list in four tiers. First come users with m_nRankLv 9999 in input order, then
   * level 36 users by spend level descending. Next come other users with a non-zero spend level,
   * by spend level descending, and last the rest by GetLevel descending. Example: A(rank 9999),
   * B(level 36, spend 2), C(spend 5, level 10), D(spend 0, level 20), E(spend 0, level 30) gives
   * A, B, C, E, D.
   */
  public List<UserInfo> buildRankList(List<UserInfo> userList) {
    tempUsers.clear();
    users.clear();
    // Copying into users keeps the removals below away from the caller's list.
    users.addAll(userList);
    List<UserInfo> sortedList = new ArrayList<UserInfo>();
    // 先取 m_nRankLv 为 9999 的用户
    for(int i=0; i<users.size(); i++){
      if(users.get(i).m_nRankLv == 9999){
        sortedList.add(users.get(i));
      }
    }
    for(UserInfo userInfo : users) {
      if (userInfo.m_nRankLv == 9999) {
        users.remove(userInfo);
      }
    }
    tempUsers.addAll(users);
    // Collections.sort is stable, so users with equal spend level keep their input order; this
    // sort fixes the order in which level 36 users are picked next.
    Collections.sort(tempUsers, (o1, o2) -> compareSpendLevel(o1,o2));
    users.clear();
    users.addAll(tempUsers);
    tempUsers.clear();
    // 再取等级为 36 的用户
    for(int i=0;i<users.size();i++){
      if(users.get(i).GetLevel()==36){
        sortedList.add(users.get(i));
      }
      // From this tier on, the list is returned as soon as it reaches 100 entries; the first tier
      // adds its users before any such check.
      if(sortedList.size() == 100){
        return sortedList;
      }
    }
    // Removing the users just picked leaves only the rest for the next tier, so no user is added
    // twice.
    for(UserInfo user:users){
      if(user.GetLevel()==36){
        users.remove(user);
      }
    }
    tempUsers.addAll(users);
    Collections.sort(tempUsers,(o1,o2)->compareSpendLevelRank(o1,o2));
    users.clear();
    users.addAll(tempUsers);
    tempUsers.clear();
    // 再取消费等级不为 0 的用户
    for(int i=0;i<users.size();i++){
      if(users.get(i).getSpendLevel()!=0){
        sortedList.add(users.get(i));
      }
      if(sortedList.size() == 100){
        return sortedList;
      }
    }
    for(UserInfo user:users){
      if(user.getSpendLevel()!=0){
        users.remove(user);
      }
    }
    tempUsers.addAll(users);
    Collections.sort(tempUsers,(o1,o2)->compareUserLevel(o1,o2));
    users.clear();
    users.addAll(tempUsers);
    tempUsers.clear();
    // The last tier takes every remaining user, spend level 0 included, until the list reaches
    // 100.
    for(int i=0;i<users.size();i++){
      sortedList.add(users.get(i));
      if(sortedList.size() == 100){
        return sortedList;
      }
    }
    return sortedList;
  }

  /**
   * Sorts descending: for spend levels 3 and 5 it returns 1, so the user with 5 goes first.
   */
  private static int compareSpendLevel(UserInfo u1, UserInfo u2) {
    if (u1.getSpendLevel()<u2.getSpendLevel()) {
      return 1;
    } else if (u1.getSpendLevel()>u2.getSpendLevel()) {
      return -1;
    }else {
      return 0;
    }
  }

  private static int compareSpendLevelRank(UserInfo u1, UserInfo u2) {
    if (u1.getSpendLevel()<u2.getSpendLevel()) {
      return 1;
    } else if (u1.getSpendLevel()>u2.getSpendLevel()) {
      return -1;
    }else {
      return 0;
    }
  }

  /**
   * Same descending rule as the spend comparators, applied to GetLevel: levels 20 and 30 put the
   * level 30 user first.
   */
  private static int compareUserLevel(UserInfo u1, UserInfo u2){
    if (u1.GetLevel() < u2.GetLevel()) {
      return 1;
    } else if (u1.GetLevel() > u2.GetLevel()) {
      return -1;
    }else {
      return 0;
    }
  }
}
