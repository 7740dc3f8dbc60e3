// Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder, search 6.9.2): the real
// class asks AMap's servers, which can't be reached here. This one replaces only the facade the app
// calls (constructor, setOnGeocodeSearchListener, getFromLocationNameAsyn, the listener); the query,
// result, address and point classes stay the real jar's. Places are known only through putPlace;
// an address it doesn't know is answered as the service answers a name with no match (1000, empty).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GeocodeSearch {
    private static final Map<String, LatLonPoint> PLACES = new HashMap<>();

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    /** Stand-in only: makes an address known, at the given point. */
    public static void putPlace(String address, LatLonPoint point) {
        PLACES.put(address, point);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        LatLonPoint point = PLACES.get(query.getLocationName());
        if (point != null) {
            GeocodeAddress address = new GeocodeAddress();
            address.setFormatAddress(query.getLocationName());
            address.setCity(query.getCity());
            address.setLatLonPoint(point);
            found.add(address);
        }
        GeocodeResult result = new GeocodeResult(query, found);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGeocodeSearched(result, 1000);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
