/*
 * Screen for picking a nearby place on a Baidu map. loadData sets up the title bar, the search
 * button, the map and the list, then asks LocationHelper for a nearby lookup. The resulting fix
 * and POI results both append to the same pois list shown by LocationAdapter, and the fix also
 * moves the map marker. Picking a row, confirming, or an OK result from LocationSearchAct ends the
 * screen with RESULT_OK. The destroyed flag makes late callbacks do nothing once the map has been
 * released.
 */
package com.fennelin.image.effect.activity.location;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.fennelin.image.R;
import com.fennelin.image.crop.library.util.LocationHelper;
import com.fennelin.image.effect.adapter.LocationAdapter;
import com.fennelin.image.effect.c.WatermarkInfo;
import com.fennelin.image.effect.widget.ImageTiltleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择POI位置点
 */
public final class PoiLocationAct extends BaseLocationAct implements View.OnClickListener,
        AdapterView.OnItemClickListener, LocationHelper.LocationStateListener
        , LocationHelper.PoiCallback, LocationAdapter.SelectionChecker {

    private LocationHelper searchHelper;

    private List<WatermarkInfo> pois;

    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Location and POI callbacks check this flag, because mapView and baiduMap are null after
     * onDestroy.
     */
    private boolean destroyed = false;

    private LocationAdapter adapter;

    /**
     * Row shown as selected through isSelected; -1 until a row is tapped.
     */
    private int selectedIndex = -1;

    /**
     * City of the latest fix; the search button will not open the search screen while this is null
     * or empty.
     */
    private String currentCity;

    /**
     * 是否返回的是地址
     */
    private boolean getPlace;

    protected int getLayoutId() {
        return R.layout.image_act_poi_location;
    }

    protected void initViews() {
        getPlace = getIntent().getBooleanExtra("GET_PLACE", false);
        searchHelper = new LocationHelper(this);
        pois = new ArrayList<WatermarkInfo>();
        // Created in initViews, which BaseLocationAct runs before loadData, so loadData can attach
        // the adapter to the list.
        adapter = new LocationAdapter(this, pois, this);
    }

    protected void loadData() {
        // 标题栏
        ImageTiltleBar titleBar = (ImageTiltleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("位置");
        titleBar.getLeftButton().setImageResource(R.drawable.btn_fork_selector);
        titleBar.getRightButton().setImageResource(R.drawable.btn_loc_clear);
        titleBar.setCallback(new ImageTiltleBar.TitleBarCallback() {

            public void onConfirm() {
                // Confirm returns RESULT_OK with an empty intent that carries no "POI_ADDRESS".
                finishWithResult(new Intent());
            }

            public void onCancel() {
                finish();
            }
        });

        // 搜索
        findViewById(R.id.btn_location_search).setOnClickListener((View.OnClickListener) this);
        // 地图设置
        mapView = (MapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        // 显示POI
        ListView listView = (ListView) findViewById(R.id.location_listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // 定位
        searchHelper.locateNearby((LocationHelper.PoiCallback)this);
    }

    public boolean isSelected(int position) {
        return selectedIndex == position;
    }

    private void finishWithResult(Intent result){
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is marked before finishing so the adapter redraws it as selected. The result
        // format matches LocationSearchAct: the label with getPlace, otherwise value, x ratio and
        // y ratio joined by "|".
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        WatermarkInfo info = pois.get(position);
        String address = getPlace ? info.getLabel() : info.getValue() + "|" + info.getXRatio() + "|" + info.getYRatio();
        finishWithResult(new Intent().putExtra("POI_ADDRESS", address));
    }

    private void showLocation(double longitude, double latitude) {
        // Clearing first leaves a single marker; the LatLng below takes latitude first, the
        // reverse of this method's parameters.
        baiduMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        OverlayOptions ooA = new MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
        baiduMap.addOverlay(ooA);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onLocationEnd() {
    }

    @Override
    public void onLocationBegin() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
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
        // Set before mapView and baiduMap are nulled below.
        destroyed = true;
        mapView.onDestroy();
        mapView = null;
        baiduMap = null;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_location_search) {
            // currentCity is set only in onLocationReceived, so the search screen can open only
            // after the first fix arrives.
            if (currentCity == null || currentCity.equals("")) {
                Toast.makeText(PoiLocationAct.this, "请稍等暂未定位到城市", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(PoiLocationAct.this, LocationSearchAct.class);
            intent.putExtra("GET_PLACE", getPlace);
            intent.putExtra("SEARCH_CITY_NAME", currentCity);
            // Request code 0; onActivityResult passes an OK result from the search screen on to
            // this screen's caller.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result is passed on unchanged and ends this screen whatever the request code; a
        // cancelled search leaves this screen open.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 添加Poi点
     */
    private void addPoi(WatermarkInfo poi) {
        pois.add(poi);
    }

    public void onLocationReceived(BDLocation location) {
        if(!destroyed){
            // A fix enables the search button through currentCity and adds the street and address
            // as a list entry; pois is never cleared, so each fix adds another row.
            currentCity = location.getCity();
            Log.v("JDOE", " 定位到的经度 " + location.getLongitude() +
                    " 纬度 " + location.getLatitude());
            addPoi(new WatermarkInfo(location.getStreet(),location.getAddrStr(),
                    location.getLongitude(), location.getLatitude()));
            adapter.notifyDataSetChanged();
            showLocation(location.getLongitude(), location.getLatitude());
        }
    }

    public void onPoiResult(PoiResult result) {
        if(!destroyed){
            try {
                // Any exception is only logged; entries added before it stay in pois and the
                // adapter is notified of them.
                for (PoiInfo poiInfo : result.getAllPoi()) {
                    LatLng location = poiInfo.location;
                    // POI entries are appended after any entries already in pois, in the order the
                    // result lists them.
                    addPoi(new WatermarkInfo(poiInfo.name, poiInfo.address,location.longitude,location.latitude));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
