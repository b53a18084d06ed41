/*
 * Screen that shows one point on a Baidu map. loadData reads a two-element double array, longitude
 * first, from the "VIEW_LOCATION" extra and places a marker there with the map centred on it. When
 * the extra is missing it shows an error toast instead. The MapView is kept in step with the
 * activity's pause, resume and destroy.
 */
package com.fennelin.image.effect.activity.location;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fennelin.image.R;

/**
 * 地图显示界面
 */
public final class DisplayLocationAct extends BaseLocationAct implements View.OnClickListener{

    private MapView mapView;
    private BaiduMap baiduMap;

    protected int getLayoutId() {
        return R.layout.image_act_location;
    }

    /**
     * Empty because loadData looks up the map view itself.
     */
    protected void initViews() {
    }

    protected void loadData() {
        mapView = (MapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        double [] viewLocation = getIntent().getDoubleArrayExtra("VIEW_LOCATION");
        if (viewLocation != null) {
            // Index 0 is passed as longitude and index 1 as latitude.
            showLocation(viewLocation[0], viewLocation[1]);
        } else {
            showToast("参数非法");
        }

    }

    private void showLocation(double longitude, double latitude) {
        // Clearing first leaves only the new marker on the map.
        baiduMap.clear();
        // LatLng takes latitude first, the reverse of this method's parameter order.
        LatLng latLng = new LatLng(latitude, longitude);
        OverlayOptions ooA = new MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
        baiduMap.addOverlay(ooA);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The fields are dropped after the map view is destroyed, so the activity no longer
        // references the map objects.
        mapView = null;
        baiduMap = null;
    }

}
