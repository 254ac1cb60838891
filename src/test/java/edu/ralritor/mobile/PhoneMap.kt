package edu.ralritor.mobile

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Stands in for Play services' map renderer behind SupportMapFragment on the phone (Robolectric's phone has no Play
 * services: the fragment shows only their "won't run without Google Play services" text and getMapAsync never calls
 * onMapReady). The map is a plain area in a colour for its map type that names, as text, the type, where the camera
 * is, its markers (by title, an untitled one by its position) and the my-location layer (the phone's position).
 * getMapAsync hands the screen a GoogleMap on this area; moveCamera (to a point with a zoom), addMarker, mapType and
 * isMyLocationEnabled take effect on it, and other calls throw as not done by the stand-in.
 */
@Implements(SupportMapFragment::class, isInAndroidSdk = false)
class PhoneMap {
    @RealObject private lateinit var fragment: SupportMapFragment
    private var area: LinearLayout? = null
    private var type = GoogleMap.MAP_TYPE_NORMAL
    private var camera: Pair<LatLng, Float>? = null
    private val markers = ArrayList<MarkerOptions>()
    private var myLocation = false

    private val map: GoogleMap by lazy {
        GoogleMap(Proxy.newProxyInstance(IGoogleMapDelegate::class.java.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { proxy, m, args ->
            val a = args ?: emptyArray()
            when (m.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === a[0]
                "toString" -> "the phone's stand-in map"
                "asBinder" -> null
                "getMapType" -> type
                "setMapType" -> { type = a[0] as Int; draw() }
                "moveCamera" -> { @Suppress("UNCHECKED_CAST") camera = ObjectWrapper.unwrap<Any>(a[0] as IObjectWrapper) as Pair<LatLng, Float>; draw() }
                "addMarker" -> { markers += a[0] as MarkerOptions; draw(); null }
                "isMyLocationEnabled" -> myLocation
                "setMyLocationEnabled" -> {
                    val context = fragment.requireContext()
                    // As Play services' map: the layer needs the phone's location to be allowed.
                    if (listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION).none { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED })
                        throw SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
                    myLocation = a[0] as Boolean; draw()
                }
                else -> throw UnsupportedOperationException(m.name)
            }
        } as IGoogleMapDelegate)
    }

    @Implementation fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER }.also { area = it; draw() }

    @Implementation fun getMapAsync(callback: OnMapReadyCallback) {
        // Play services' map, once loaded, makes the camera updates (a point with a zoom) and hands the map over.
        CameraUpdateFactory.zza(Proxy.newProxyInstance(ICameraUpdateFactoryDelegate::class.java.classLoader, arrayOf(ICameraUpdateFactoryDelegate::class.java)) { _, m, a ->
            when (m.name) {
                "newLatLngZoom" -> ObjectWrapper.wrap(a[0] as LatLng to a[1] as Float)
                "hashCode" -> 0
                "equals" -> false
                "toString" -> "the phone's stand-in camera updates"
                else -> throw UnsupportedOperationException(m.name)
            }
        } as ICameraUpdateFactoryDelegate)
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    private fun draw() {
        val area = area ?: return
        val dark = type == GoogleMap.MAP_TYPE_SATELLITE || type == GoogleMap.MAP_TYPE_HYBRID
        area.setBackgroundColor(Color.parseColor(arrayOf("#FFFFFF", "#F1EEE6", "#3D5229", "#D9E4C3", "#2E4036")[type.coerceIn(0, 4)]))
        area.removeAllViews()
        fun line(text: String) = area.addView(TextView(area.context).apply {
            this.text = text; gravity = Gravity.CENTER; setTextColor(if (dark) Color.WHITE else Color.DKGRAY)
        })
        line(arrayOf("No map", "Normal map", "Satellite map", "Terrain map", "Hybrid map")[type.coerceIn(0, 4)])
        camera?.let { (at, zoom) -> line("centered on ${at.latitude},${at.longitude} at zoom ${zoom.toInt()}") }
        markers.forEach { line(it.title?.takeIf { t -> t.isNotBlank() } ?: "marker at ${it.position.latitude},${it.position.longitude}") }
        if (myLocation) {
            val here = runCatching { area.context.applicationContext.getSystemService(LocationManager::class.java)!!.getLastKnownLocation(LocationManager.GPS_PROVIDER) }.getOrNull()
            line("my location" + (here?.let { " at ${it.latitude},${it.longitude}" } ?: ""))
        }
    }
}
