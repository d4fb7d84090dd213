package com.example.fz_geolocator

import android.content.Context
import com.example.fz_geolocator.location.GoogleGeocoding

/** Runs one location request with the geocoding service the option names. */
class GeocodingManager(private val context: Context, private val option: GeoOption) {

  class GeoOption {
    /** 0: the platform's providers and Geocoder (the only service here). */
    var geoType = 0
      private set
    var option = GoogleGeocoding.SiLoOption()
      private set

    fun setGeoType(geoType: Int) = apply { this.geoType = geoType }

    fun setOption(option: GoogleGeocoding.SiLoOption) = apply { this.option = option }
  }

  private var geocoding: GoogleGeocoding? = null

  /**
   * Stops any running request first. Its listener then gets no answer, because stop clears the
   * callback.
   */
  fun start(listener: GetLocationListener) {
    stop()
    geocoding = GoogleGeocoding(context, option.option).also { it.start(listener) }
  }

  /**
   * Does nothing when no request is running.
   */
  fun stop() {
    geocoding?.stop()
    geocoding = null
  }
}
