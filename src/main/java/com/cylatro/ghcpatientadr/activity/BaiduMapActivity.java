/*
 * Shows one service location on a Baidu map: a marker at its coordinates at zoom level 15, with
 * its name, address and phone shown as text. onCreate picks the data source from the launching
 * intent, preferring a storeService bean, then an appointment bean, then separate latitude,
 * longitude, serviceName, phone and address extras. initViews then fills the text views and the
 * map. Tapping the phone opens a call confirmation, and the map view follows the activity's
 * resume, pause and destroy.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.Appointment;
import com.cylatro.ghcpatientadr.bean.StoreBean;
import com.cylatro.ghcpatientadr.utils.UiHelper;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView stationNameText;
    private TextView stationAddressText;
    private TextView phoneText;

    private double latitude;
    private double longitude;
    private String serviceName;
    private String address;
    String servicePhone;

    private Appointment appointment;
    private StoreBean store;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK has to be initialized before setContentView, because the layout inflates a
        // MapView.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_baidu_map);

        if (getIntent().hasExtra("storeService")) {
            store = (StoreBean) getIntent().getSerializableExtra("storeService");
            latitude = store.getLatitude();
            longitude = store.getLongitude();
            serviceName = store.getServiceName();
            servicePhone = store.getServicePhone();
            address = store.getServiceLocation();
        } else if (getIntent().hasExtra("appointment")) {
            appointment = (Appointment) getIntent().getSerializableExtra("appointment");
            latitude = appointment.getLatitude();
            longitude = appointment.getLongitude();
            serviceName = appointment.getCompanyName();
            servicePhone = appointment.getCompanyPhone();
            address = appointment.getCompanyLocation();
        } else {
            Intent intent = getIntent();
            // Missing coordinates default to 0, which places the marker at latitude 0, longitude
            // 0.
            latitude = intent.getDoubleExtra("latitude", 0);
            longitude = intent.getDoubleExtra("longitude", 0);
            serviceName = intent.getStringExtra("serviceName");
            servicePhone = intent.getStringExtra("phone");
            address = intent.getStringExtra("address");
        }
        initViews();
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.baiduMap);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        stationNameText = (TextView) findViewById(R.id.tv_station_name);
        stationAddressText = (TextView) findViewById(R.id.tv_station_address);

        baiduMap = mapView.getMap();
        stationNameText.setText(serviceName);
        stationAddressText.setText(address);
        phoneText.setText(servicePhone);

        LatLng point = new LatLng(latitude, longitude);
        Log.e("经纬度：---》", "latitude:" + latitude + ",  --longitude:" + longitude);
        // Centers the camera at zoom 15 on the same point where the marker is added.
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(15).build());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.iconfont_dingwei);

        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);

        baiduMap.setMapStatus(status);
        baiduMap.addOverlay(option);

        phoneText.setOnClickListener(this);
        findViewById(R.id.imageView_goback).setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding destroy lets the MapView release its resources together with the activity.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is resumed and paused together with the activity, as the Baidu map view
        // requires.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_goback:
                finish();
                break;
            case R.id.tv_phone:
                // An empty or missing phone makes the tap do nothing.
                if (!TextUtils.isEmpty(servicePhone)) {
                    Dialog dialog = UiHelper.getAlertDialog(activity, "安和热线", servicePhone, new PhoneCallListener(this));
                    dialog.show();
                }
                break;
        }
    }
}
