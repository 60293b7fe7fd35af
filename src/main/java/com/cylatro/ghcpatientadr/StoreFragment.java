package com.cylatro.ghcpatientadr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.activity.BaiduMapActivity;
import com.cylatro.ghcpatientadr.activity.ServiceStationActivity;
import com.cylatro.ghcpatientadr.adapter.StoreListAdapter;
import com.cylatro.ghcpatientadr.base.BaseFragment;
import com.cylatro.ghcpatientadr.bean.StoreBean;
import com.cylatro.ghcpatientadr.bean.StoreContent;
import com.cylatro.ghcpatientadr.dao.StoreDAO;
import com.cylatro.ghcpatientadr.utils.NetworkUtils;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Store tab: the service stations, first from the local store table, then from the server. A row
 * opens the station; its phone icon calls it after a confirmation, its map icon shows it on the map.
 */
public class StoreFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Shared with the adapter and only cleared and refilled in place, never replaced, so the
     * adapter always sees the current rows.
     */
    private List<StoreBean> stores = new ArrayList<>();
    private StoreListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        listView = (ListView) view.findViewById(R.id.lv_store);
        // Stored rows load first, so the list has content without a network.
        stores.addAll(StoreDAO.getInstance(activity).queryAllStore());
        adapter = new StoreListAdapter(activity, stores);
        // The adapter hands its icons this listener only when it inflates a row.
        adapter.setListener(this);
        listView.setOnItemClickListener(this);
        // Row heights follow the list's height, known once it is laid out.
        listView.post(new ShowListTask());
        // Without a connection only the stored rows are shown, and nothing retries here.
        if (NetworkUtils.isNetworkConnected(activity)) {
            ServiceStationApi.getServiceStation(new StoreListCallback());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The icons carry their row's position as tag.
        StoreBean store = stores.get((Integer) v.getTag());
        switch (v.getId()) {
            case R.id.iv_phone:
                UiHelper.getAlertDialog(activity, store.getServiceName(), store.getServicePhone(),
                        new CallConfirmListener(this, store.getServicePhone())).show();
                break;
            case R.id.iv_map:
                Intent intent = new Intent(activity, BaiduMapActivity.class);
                // The key "storeService" must match what BaiduMapActivity reads.
                intent.putExtra("storeService", store);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ServiceStationActivity.class);
        // position indexes stores directly, which holds only while the list has no header views.
        intent.putExtra(AppConstants.KEY_STORE, stores.get(position));
        startActivity(intent);
    }

    private class ShowListTask implements Runnable {
        @Override
        public void run() {
            // Runs after layout, so getHeight is the real height and not zero. The adapter is
            // attached only now, so no row is built with a zero height.
            adapter.setITEM_HEIGHT(listView.getHeight());
            listView.setAdapter(adapter);
        }
    }

    /**
     * Saves the server's stores and shows them in place of the stored ones.
     */
    private class StoreListCallback extends HttpCallback<String> {
        @Override
        public void onSuccess(HttpResponse<String> response) {
            StoreContent content = JSON.parseObject(response.result, StoreContent.class);
            // A null body or a missing district list leaves the stored rows as they are.
            if (content != null && content.getDistrict() != null) {
                // Saved before the list is swapped, so the next start shows these stores before
                // any request.
                StoreDAO.getInstance(activity).saveStore(content.getDistrict());
                stores.clear();
                stores.addAll(content.getDistrict());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    }
}
