/*
 * Search screen: the button sends the trimmed query to the search endpoint and passes the raw
 * reply to one anchor adapter, which is shown in a vertical list.
 */
package happy;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.base.BaseActivity;
import com.almeza.live.R;

import happy.net.ApiClient;
import happy.net.ResultCallback;
import happy.ui.hometab.HomeTabPresenter;
import happy.util.UrlConfig;

// 搜索主播
public class SearchActivity extends BaseActivity {

    private EditText queryView;
    private final HomeTabPresenter.AnchorAdapter adapter = new HomeTabPresenter.AnchorAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        queryView = findViewById(R.id.et_search);
        RecyclerView listView = findViewById(R.id.rv_search);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
    }

    private void search() {
        String query = queryView.getText().toString().trim();
        // Uri.encode stops spaces and & in the query from breaking the URL, so "a b" becomes
        // q=a%20b; only onSuccess is overridden, so a failed request leaves the list as it was.
        ApiClient.request(UrlConfig.baseUrl + "search?q=" + Uri.encode(query), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                adapter.setJson(result);
            }
        });
    }
}
