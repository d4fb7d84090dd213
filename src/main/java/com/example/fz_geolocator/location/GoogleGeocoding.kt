package com.example.fz_geolocator.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.Locale

/**
 * One position from the platform's location providers, then its address from the platform
 * Geocoder. The answer comes once, on the main thread: a location (and an address when one is
 * found), or null when no provider is on or none answered in time.
 */
class GoogleGeocoding(private val context: Context, private val option: SiLoOption) {

  /** Options of a single location request. */
  class SiLoOption {
    /** Time in ms to wait for a fresh fix before the last known one is taken. */
    var time = 3000
      private set
    /** 1: one fix, then stop. */
    var requestType = 1
      private set
    var gpsFirst = false
      private set

    fun setTime(time: Int) = apply { this.time = time }

    fun setRequestTepe(type: Int) = apply { this.requestType = type }

    fun setGpsFirst(gpsFirst: Boolean) = apply { this.gpsFirst = gpsFirst }
  }

  fun interface Callback {
    fun onResult(location: Location?, address: Address?)
  }

  private val handler = Handler(Looper.getMainLooper())
  private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  private var callback: Callback? = null

  private val listener = object : LocationListener {
    override fun onLocationChanged(location: Location) {
      finish(location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
  }

  /**
   * Falls back to the newest last-known fix among the enabled providers, which may be null.
   */
  private val timeout = Runnable { finish(lastKnown()) }

  private fun providers(): List<String> {
    val order = if (option.gpsFirst) listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    else listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
    // Disabled providers are dropped. An empty list ends the request with null at once.
    return order.filter { manager.isProviderEnabled(it) }
  }

  @SuppressLint("MissingPermission")
  private fun lastKnown(): Location? =
    providers().mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }

  @SuppressLint("MissingPermission")
  fun start(callback: Callback) {
    this.callback = callback
    val providers = providers()
    if (providers.isEmpty()) {
      finish(null)
      return
    }
    try {
      for (provider in providers) {
        // A zero interval and zero distance ask for updates as fast as the provider gives them.
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
      }
    } catch (e: SecurityException) {
      finish(null)
      return
    }
    handler.postDelayed(timeout, option.time.toLong())
  }

  /**
   * Clearing callback makes later fixes, timeouts and finish calls do nothing.
   */
  fun stop() {
    handler.removeCallbacks(timeout)
    manager.removeUpdates(listener)
    callback = null
  }

  private fun finish(location: Location?) {
    // Only the first result after start is delivered, unless requestType keeps updates running.
    val current = callback ?: return
    // With another requestType, updates continue and each fix is answered. A null location always
    // ends the request.
    if (option.requestType == 1 || location == null) stop()
    if (location == null || !Geocoder.isPresent()) {
      current.onResult(location, null)
      return
    }
    // The address lookup may go to the network, so it runs off the main thread.
    Thread {
      val address = try {
        @Suppress("DEPRECATION")
        Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
      } catch (e: Exception) {
        null
      }
      // current is captured, so the answer is still delivered even if stop ran in the meantime.
      handler.post { current.onResult(location, address) }
    }.start()
  }
}
