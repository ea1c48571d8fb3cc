/*
 * Turns connectivity broadcasts into NetworkModule.Event values published through EventCore.
 * onLoad registers a receiver on the application context for two connectivity actions, and
 * onUnload removes it. Each broadcast reads Network.info and builds an Event with the connection
 * flag, key and a Type derived from the network type and subtype. The event is dispatched 200 ms
 * later only when it differs from the previous one, and it is kept in mEvent so EventCore can
 * replay it to new subscribers.
 */
package com.meizu.flyme.internet.async.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.meizu.flyme.internet.log.Logger;
import com.meizu.flyme.internet.util.Network;

public class NetworkModule extends Module {
  private static final String tag = "NetworkModule";

  private Context mAppContext;
  private NetworkReceiver mNetworkReceiver;
  /**
   * Written on the thread that receives the broadcasts and read by getEvent from the event
   * schedule, hence volatile.
   */
  private volatile Event mEvent;

  public NetworkModule(Context context) {
    // The application context is kept so that the receiver registration is not tied to the context
    // passed in.
    mAppContext = context.getApplicationContext();
  }

  @Override
  protected void onLoad() {
    Logger.i(tag, "onLoad");
    mNetworkReceiver = new NetworkReceiver();
    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    filter.addAction("android.intent.action.ANY_DATA_STATE");
    mAppContext.registerReceiver(mNetworkReceiver, filter);
  }

  @Override
  protected void onUnload() {
    Logger.i(tag, "onUnload");
    mAppContext.unregisterReceiver(mNetworkReceiver);
  }

  @Override
  protected Class<?> getEventType() {
    return Event.class;
  }

  @Override
  protected Object getEvent() {
    return mEvent;
  }

  private class NetworkReceiver extends BroadcastReceiver {
    /**
     * For example, TYPE_MOBILE with NETWORK_TYPE_LTE gives MOBILE_4G. A mobile subtype not listed
     * gives MOBILE_XG, and a connection type other than mobile, wifi, ethernet or bluetooth gives
     * OTHER.
     */
    private Type type(Network.Info info) {
      switch (info.type) {
        case ConnectivityManager.TYPE_MOBILE:
          switch (info.subType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
              return Type.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
              return Type.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
              return Type.MOBILE_4G;
            default:
              return Type.MOBILE_XG;
          }
        case ConnectivityManager.TYPE_WIFI:
          return Type.WIFI;
        case ConnectivityManager.TYPE_ETHERNET:
          return Type.ETHERNET;
        case ConnectivityManager.TYPE_BLUETOOTH:
          return Type.BLUETOOTH;
        default:
          return Type.OTHER;
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.d(tag, "on receive network changed");

      Network.Info info = Network.info(context);
      Event event = new Event();

      // When info is null, the defaults stay: key null, isConnected false and type NULL. This "no
      // network" state is still compared and dispatched like any other.
      if (info != null) {
        event.isConnected = info.isConnected;
        event.key = info.key;
        event.type = type(info);
      }

      // The first broadcast always passes because mEvent starts as null. Later broadcasts that
      // repeat the same key, flag and type are dropped.
      if (!event.equals(mEvent)) {
        mEvent = event;
        // The same instance stored in mEvent is dispatched, after 200 ms, via the event schedule.
        dispatchDelayed(mEvent, 200);
      }
    }
  }

  /**
   * equals and hashCode both cover key, isConnected and type, so change detection depends on all
   * three fields.
   */
  public static class Event {
    public String key;
    public boolean isConnected;
    public Type type = Type.NULL;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Event event = (Event) o;

      if (isConnected != event.isConnected) return false;
      if (key != null ? !key.equals(event.key) : event.key != null) return false;
      return type == event.type;
    }

    @Override
    public int hashCode() {
      int result = key != null ? key.hashCode() : 0;
      result = 31 * result + (isConnected ? 1 : 0);
      result = 31 * result + (type != null ? type.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "NetworkModule.Event{" +
          "key='" + key + '\'' +
          ", isConnected=" + isConnected +
          ", type=" + type +
          '}';
    }
  }

  /**
   * BLUETOOTH and ETHERNET take their values from ConnectivityManager constants; the other
   * constants have fixed values returned by value().
   */
  public enum Type {
    NULL(-1),
    WIFI(4),
    BLUETOOTH(ConnectivityManager.TYPE_BLUETOOTH),
    MOBILE_2G(1),
    MOBILE_3G(2),
    MOBILE_4G(3),
    MOBILE_XG(8),
    ETHERNET(ConnectivityManager.TYPE_ETHERNET),
    OTHER(0);

    private int mValue;

    private Type(int value) {
      this.mValue = value;
    }

    public int value() {
      return mValue;
    }
  }
}
