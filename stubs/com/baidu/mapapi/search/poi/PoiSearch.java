/*
 * Stand-in for Baidu Map SDK's PoiSearch (place search). The SDK asks Baidu's servers; the
 * stand-in answers from the small place list places.txt beside this file (read from the class
 * path), filtered by the keyword and by the city or the distance of the request, and hands the
 * result to the listener later on the main looper, as the SDK does. At most one page (10 places)
 * is returned.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;
    private static final double EARTH_RADIUS = 6378137.0;

    private static List<Place> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Only the city and keyword of the option are read, so every search, here and in searchNearby,
     * answers the first page. In the SDK, PoiCitySearchOption and PoiNearbySearchOption also take
     * pageNum and pageCapacity, and the search answers the page asked for.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.city == null || option.keyword == null) {
            return false;
        }
        String city = cityName(option.city);
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (Place place : getPlaces()) {
            if (found.size() == PAGE_CAPACITY) {
                break;
            }
            if (cityName(place.city).equals(city) && place.matches(option.keyword)) {
                found.add(place.toPoiInfo());
            }
        }
        deliver(found);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null) {
            return false;
        }
        final LatLng center = option.location;
        List<Place> near = new ArrayList<Place>();
        for (Place place : getPlaces()) {
            if (place.matches(option.keyword) && distance(center, place.location) <= option.radius) {
                near.add(place);
            }
        }
        // nearest first
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(center, a.location), distance(center, b.location));
            }
        });
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (int i = 0; i < near.size() && i < PAGE_CAPACITY; i++) {
            found.add(near.get(i).toPoiInfo());
        }
        deliver(found);
        return true;
    }

    private void deliver(List<PoiInfo> found) {
        final PoiResult result = new PoiResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /**
     * "北京市" and "北京" name the same city.
     */
    private static String cityName(String city) {
        city = city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /**
     * Great-circle distance in metres.
     */
    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Reads places.txt once: one place a line, "city|name|address|tags|latitude|longitude", tags
     * separated by ','; lines starting with '#' are comments.
     */
    private static synchronized List<Place> getPlaces() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
            if (in != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.length() == 0 || line.startsWith("#")) {
                            continue;
                        }
                        String[] fields = line.split("\\|");
                        if (fields.length < 6) {
                            continue;
                        }
                        list.add(new Place(fields[0], fields[1], fields[2], fields[3],
                                new LatLng(Double.parseDouble(fields[4]), Double.parseDouble(fields[5]))));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            places = list;
        }
        return places;
    }

    private static final class Place {
        final String city;
        final String name;
        final String address;
        final String tags;
        final LatLng location;

        Place(String city, String name, String address, String tags, LatLng location) {
            this.city = city;
            this.name = name;
            this.address = address;
            this.tags = tags;
            this.location = location;
        }

        boolean matches(String keyword) {
            keyword = keyword.trim();
            return name.contains(keyword) || address.contains(keyword) || tags.contains(keyword);
        }

        PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.location = location;
            return info;
        }
    }
}
