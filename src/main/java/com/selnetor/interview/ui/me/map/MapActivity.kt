/*
 * Shows a company's location on an AMap 2D map, using an address and city passed in the launching
 * intent. initViews sets the API keys, creates the map view and starts an asynchronous geocode
 * query. The reply arrives in onGeocodeSearched, which centres the camera on the first match and
 * adds a marker there. Each lifecycle callback that has a map counterpart passes it on to the map
 * view, and no presenter is created.
 */
package com.selnetor.interview.ui.me.map

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapsInitializer
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.showToast
import kotlinx.android.synthetic.main.activity_map.*

/**
 * 功能：公司地址位置
 */
class MapActivity : AppBaseActivity<BasePresenter<*>>(), GeocodeSearch.OnGeocodeSearchListener, IView {

    /**
     * 懒加载，跳转的公司所在地
     */
    private val address by lazy { intent.getStringExtra("jump_text") }
    /**
     * 懒加载，跳转的公司所在城市
     */
    private val city by lazy { intent.getStringExtra("jump_city") }

    override fun initVariables() {}

    override fun initContentView(): Int = R.layout.activity_map

    override fun createPresenter(): BasePresenter<*>? = null

    // A null result does nothing. Code 1000 with at least one address moves the map and adds a
    // marker. An empty or null address list does nothing, and any other code shows an error toast.
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        if (result != null) {
            if (rCode == 1000) {
                if (result.geocodeAddressList != null && result.geocodeAddressList.isNotEmpty()) {
                    // 获取到经纬度
                    val geocodeAddress = result.geocodeAddressList[0]
                    // Only the first geocoded address is used, and its latitude and longitude are
                    // copied into a map LatLng.
                    val latLng = LatLng(geocodeAddress.latLonPoint.latitude, geocodeAddress.latLonPoint.longitude)
                    // The camera jumps to the point without animation, at zoom level 15 with zero
                    // tilt and zero bearing.
                    map?.map?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 15f, 0f, 0f)))
                    // The marker uses the icon_location drawable and is draggable, but nothing
                    // here reads a new position after a drag.
                    map?.map?.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.icon_location))).draggable(true))
                }
            } else {
                showToast("地理编码查询错误")
            }
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {}

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("所在位置")
        // The map key and the search-service key are set separately, before map.onCreate and
        // before the geocode search that uses them.
        MapsInitializer.setApiKey("YOUR_AMAP_API_KEY")
        ServiceSettings.getInstance().setApiKey("YOUR_AMAP_API_KEY")
        // The map view gets onCreate with the saved state before any other use. The overrides
        // below pass on resume, pause, state saving and destroy.
        map.onCreate(savedInstanceState)
        val search = GeocodeSearch(this).apply {
            //设置监听
            setOnGeocodeSearchListener(this@MapActivity)
        }
        // The lazy address and city are first read here, from the extras that start puts in the
        // intent.
        search.getFromLocationNameAsyn(GeocodeQuery(address, city))
    }

    override fun loadData(savedInstanceState: Bundle?) {}


    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * The extra keys written here must match the keys that the lazy address and city fields
         * read.
         */
        fun start(context: Context, address: String, city: String) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra("jump_text", address)
            intent.putExtra("jump_city", city)
            context.startActivity(intent)
        }
    }
}
