/*
 * Asks the server for one room's client list and hands the parsed rank type and user list to the
 * listener on the main thread; failures are only logged.
 */
package happy.net;

import com.google.gson.Gson;

import happy.entity.UserInfo;
import happy.util.Logger;
import happy.util.UrlConfig;

import java.util.List;

public class LiveRoomRequest {
    public interface ClientListListener {
        void onClientList(String rankType, List<UserInfo> users);
    }

    private static class Reply {
        String rankType;
        List<UserInfo> users;
    }

    private final String roomId;
    private final ClientListListener listener;

    public LiveRoomRequest(String roomId, ClientListListener l) {
        this.roomId = roomId;
        this.listener = l;
    }

    public void requestClientList() {
        ApiClient.request(UrlConfig.baseUrl + "room/clients?room=" + roomId, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Gson fills Reply by field name, so a reply of {"rankType":"day","users":[]}
                // gives rankType "day" and an empty user list.
                Reply r = new Gson().fromJson(result, Reply.class);
                listener.onClientList(r.rankType, r.users);
            }

            @Override
            public void onFailure(String error) { Logger.error("LiveRoomRequest", "client list: " + error); }
        });
    }
}
