/*
 * Search screen for points of interest in the city given by the "SEARCH_CITY_NAME" extra. Each
 * non-empty edit to the search box starts a POI search through LocationHelper. A successful result
 * replaces the list shown by LocationAdapter, and an emptied box clears it. Tapping a row returns
 * that entry under "POI_ADDRESS" with RESULT_OK and closes the screen.
 */
package com.fennelin.image.effect.activity.location;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.fennelin.image.R;
import com.fennelin.image.crop.library.util.LocationHelper;
import com.fennelin.image.effect.adapter.LocationAdapter;
import com.fennelin.image.effect.c.WatermarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索
 */
public final class LocationSearchAct extends BaseLocationAct implements TextWatcher, AdapterView.OnItemClickListener, LocationHelper.PoiCallback, LocationAdapter.SelectionChecker {

    private LocationHelper searchHelper;

    private List<WatermarkInfo> pois;
    /**
     * Position reported as selected to the adapter through isSelected; -1 matches no row.
     */
    private int selectedIndex = -1;
    private LocationAdapter adapter;

    private EditText searchBox;
    private String cityName;

    /**
     * 是否返回的是地址
     */
    private boolean getPlace;

    @Override
    protected int getLayoutId() {
        return R.layout.image_act_location_search;
    }

    @Override
    protected void initViews() {
        // GET_PLACE picks the result format used in onItemClick and is false when absent.
        getPlace = getIntent().getBooleanExtra("GET_PLACE", false);
        searchHelper = new LocationHelper(this);
        pois = new ArrayList<WatermarkInfo>();
        // The adapter shares the pois list, so changes to it show after notifyDataSetChanged; this
        // activity also answers the adapter's selection queries.
        adapter = new LocationAdapter(this, pois, this);
    }

    @Override
    protected void loadData() {
        cityName = getIntent().getStringExtra("SEARCH_CITY_NAME");
        // 输入框
        searchBox = (EditText) findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);
        // 取消
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 搜索点
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WatermarkInfo info = pois.get(position);
        // With getPlace, the result is the entry's label; otherwise it is the value, x ratio and y
        // ratio joined by "|", as in "value|x|y".
        String address = getPlace ? info.getLabel() : info.getValue() + "|" + info.getXRatio() + "|" + info.getYRatio();
        setResult(Activity.RESULT_OK, new Intent().putExtra("POI_ADDRESS", address));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    public void onLocationReceived(BDLocation location) {

    }

    public void onPoiResult(PoiResult result) {
        // A result that arrives after the box was emptied is dropped, so it cannot refill the list
        // that afterTextChanged cleared.
        if (searchBox.getText().length() == 0) {
            return;
        }
        // Null, not-found and any other error code leave the current list as it is; only NO_ERROR
        // replaces it.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                // Earlier entries are removed so the list holds only this search's points.
                pois.clear();
                for (PoiInfo poiInfo : result.getAllPoi()) {
                    LatLng location = poiInfo.location;
                    pois.add(new WatermarkInfo(poiInfo.name, poiInfo.address,location.longitude,location.latitude));
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any exception is only logged; entries added before it stay and the adapter is
                // notified of them.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length() > 0){
            String input = searchBox.getText().toString();
            // A search starts on every change, so typing "abc" starts three searches; each
            // successful result replaces the list in the order the results arrive.
            searchHelper.searchPoi(this, input, cityName);
        }
    }

    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // Emptying the box clears the list here, since onTextChanged starts no search for empty
        // text.
        if(input.length() == 0){
            pois.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isSelected(int position) {
        return selectedIndex == position;
    }
}
