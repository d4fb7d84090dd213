package com.example.fz_geolocator

import android.location.Address
import android.location.Location
import com.example.fz_geolocator.location.GoogleGeocoding
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Answers getCurrentPosition once: a map of the position and, when the Geocoder found one, its
 * address; or the error "LOCATION_UNAVAILABLE" when no provider gave a position.
 */
class GetLocationListener(
  private val result: Result,
  private val manager: GeocodingManager,
  plugin: FzGeolocatorPlugin
) : GoogleGeocoding.Callback {

  override fun onResult(location: Location?, address: Address?) {
    // Stopped first so that no later fix answers this Result again; a Result may be answered only
    // once.
    manager.stop()
    if (location == null) {
      result.error("LOCATION_UNAVAILABLE", "No location provider gave a position.", null)
      return
    }
    val map = hashMapOf<String, Any?>(
      "latitude" to location.latitude,
      "longitude" to location.longitude,
      "accuracy" to location.accuracy.toDouble(),
      "altitude" to location.altitude,
      "time" to location.time,
      "provider" to location.provider
    )
    // Each address field may be null when the Geocoder has no value for it.
    if (address != null) {
      map["country"] = address.countryName
      map["province"] = address.adminArea
      map["city"] = address.locality
      map["district"] = address.subLocality
      map["street"] = address.thoroughfare
      map["address"] = address.getAddressLine(0)
    }
    result.success(map)
  }
}
