package `in`.tesseract.networkconnectionsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import `in`.tesseract.networkconnection.INetworkListener
import `in`.tesseract.networkconnectionsdk.utilities.Constants
import `in`.tesseract.networkconnectionsdk.utilities.Utils

/**
 * Reports connectivity changes and link bandwidth to a single INetworkListener. Call
 * initialization() before registering or reading speeds. The context is held until
 * unregisterNetworkChanges() runs.
 */
class NetworkConnectionUtility {


    private var mINetworkListener: INetworkListener? = null
    private var mContext: Context? = null
    private val TAG = Utils.getTAGValue(javaClass.simpleName)

    /**
     * Registration, networkSpeed and the bandwidth getters all depend on the context stored here.
     */
    fun initialization(context: Context, iNetworkListener: INetworkListener) {
        mContext = context
        mINetworkListener = iNetworkListener
    }


    /**
     * Method Summary -
     * A method to get the network capabilities of the active network
     *
     * @param context : Context to use to fetch.
     * @return A representation of the capabilities of an active network.
     */
    fun getNetworkCapabilities(context: Context): NetworkCapabilities? {
        val mConnectivityManager = getConnectivityManager(context)
        // With no connection, activeNetwork can be null, and getNetworkCapabilities then returns
        // null.
        val network = mConnectivityManager?.activeNetwork
        return mConnectivityManager?.getNetworkCapabilities(network)
    }

    /**
     * Method Summary -
     * A method to get the connectivity manager of the device
     *
     * @param context : Context to use to fetch.
     * @return A instance of the application's high level manager, or null if unavailable.
     */
    fun getConnectivityManager(context: Context): ConnectivityManager? {
        // The as? cast yields null rather than throwing when the service is not a
        // ConnectivityManager.
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * Method Summary -
     * A method to get the information of the active network
     *
     * @param context : Context to use to fetch.
     * @return Holder object describing the characteristics of a connected network.
     */
    fun getNetworkInfo(context: Context): NetworkInfo? {
        val mConnectivityManager = getConnectivityManager(context)
        return mConnectivityManager?.activeNetworkInfo
    }

    /**
     * Method Summary -
     * A method for app to check the network connection is active or not
     *
     * @param context : Context to use to fetch.
     * @return true if the network connection is active, else false
     */
    fun isConnected(context: Context): Boolean {
        val activeNetwork = getNetworkInfo(context)
        // When there is no active network, the result is false rather than an exception.
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Method Summary -
     * A method for app to check the WI-FI network connect is active or not
     *
     * @param context : Context to use to fetch.
     * @return true if the connection is active, else false
     */
    fun isConnectedWifi(context: Context): Boolean {
        val activeNetwork = getNetworkInfo(context)
        val mNetworkCapabilities = getNetworkCapabilities(context)
        return if (activeNetwork != null)
            activeNetwork.isConnected
                    && mNetworkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        else
            false
    }

    /**
     * Method Summary -
     * A method for app to check the mobile network connect is active or not
     *
     * @param context : Context to use to fetch.
     * @return true if the connection is active, else false
     */
    fun isConnectedMobile(context: Context): Boolean {
        val activeNetwork = getNetworkInfo(context)
        val mNetworkCapabilities = getNetworkCapabilities(context)
        return if (activeNetwork != null) {
            activeNetwork.isConnected
                    && mNetworkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        } else {
            false
        }
    }

    /**
     * Connectivity changes arrive through the CONNECTIVITY_ACTION broadcast.
     */
    fun registerNetworkConnection() {
        registerNetworkBroadcastForNougat()
    }

    fun unregisterNetworkConnection() {
        unregisterNetworkChanges()
    }

    /* Unregister the network listener */
    fun unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. When that happens, the context and listener are still cleared below.
        try {
            if (mContext != null) {
                mContext!!.unregisterReceiver(mReceiver)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // After this, registering does nothing, and networkSpeed and the getters need
        // initialization() to be called again.
        mContext = null
        mINetworkListener = null
    }

    /* Register the receiver for connectivity changes */
    fun registerNetworkBroadcastForNougat() {
        // Without a context from initialization(), nothing is registered and no error is raised.
        if (mContext != null)
            mContext!!.registerReceiver(
                mReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
    }

    var mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Each broadcast sends exactly one onNetworkResponse. Wi-Fi is checked before cellular,
        // and any other transport or missing capabilities is reported as no internet connection.
        override fun onReceive(context: Context?, intent: Intent?) {
            Utils.printLogD(TAG, "onReceive() ")
            val connMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            Utils.printLogD(TAG, "onReceive() $connMgr")
            if (connMgr != null) {
                val mNetworkCapabilities = connMgr.getNetworkCapabilities(connMgr.activeNetwork)
                Utils.printLogD(TAG, "onReceive() $mNetworkCapabilities")
                if (mNetworkCapabilities != null) {
                    if (mNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        mINetworkListener?.onNetworkResponse(
                            Constants.VALUE_WIFI, Constants.VALUE_TEXT_WIFI
                        )
                    } else if (mNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        mINetworkListener?.onNetworkResponse(
                            Constants.VALUE_CELLULAR, Constants.VALUE_TEXT_CELLULAR
                        )
                    } else {
                        mINetworkListener?.onNetworkResponse(
                            Constants.VALUE_NO_INTERNET_CONNECTION, Constants.VALUE_TEXT_NO_INTERNET_CONNECTION
                        )
                    }
                } else {
                    mINetworkListener?.onNetworkResponse(
                        Constants.VALUE_NO_INTERNET_CONNECTION, Constants.VALUE_TEXT_NO_INTERNET_CONNECTION
                    )
                }
            }
            // This runs after every broadcast, even when no network is active. In that case both
            // speeds are reported as 0.
            networkSpeed()
        }
    }

    fun networkSpeed() {
        val connMgr = getConnectivityManager(mContext!!)
        val networkCapabilities = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
        // These are the platform's bandwidth estimates in Kbps. The value is 0 when there is no
        // active network or no capabilities.
        val downSpeed = networkCapabilities?.linkDownstreamBandwidthKbps?:0
        val upSpeed = networkCapabilities?.linkUpstreamBandwidthKbps?:0

        Utils.printLogD(TAG," downSpeed : $downSpeed , upSpeed : $upSpeed")
        mINetworkListener?.networkSpeed(
            upSpeed = upSpeed,
            downSpeed = downSpeed
        )
    }

    /**
     * The value is read fresh from the active network on each access.
     */
    val downstreamBandwidthKbps: Int
        get() {
            val connMgr = getConnectivityManager(mContext!!)
            val networkCapabilities = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
            return networkCapabilities?.linkDownstreamBandwidthKbps?:0
        }

    val upstreamBandwidthKbps: Int
        get() {
            val connMgr = getConnectivityManager(mContext!!)
            val networkCapabilities = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
            return networkCapabilities?.linkUpstreamBandwidthKbps?:0
        }

    fun checkNetworkSpeed(): String {
        val connMgr = getConnectivityManager(mContext!!)
        val networkCapabilities = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
        val downSpeed = networkCapabilities?.linkDownstreamBandwidthKbps?:0
        val upSpeed = networkCapabilities?.linkUpstreamBandwidthKbps?:0
        // A zero bandwidth is shown as the literal "0" instead of a formatted double.
        var internetSpeedDown = "0"
        var internetSpeedUp = "0"

        if (downSpeed.toDouble() != 0.0) {
            internetSpeedDown = (downSpeed.toDouble() / 1000).toString()
        }

        if (upSpeed.toDouble() != 0.0) {
            internetSpeedUp = (upSpeed.toDouble() / 1000).toString()
        }

        return "downSpeed :$internetSpeedDown Mb/s  and upSpeed : $internetSpeedUp Mb/s"
    }


}
