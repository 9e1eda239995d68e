/*
 * Callbacks for a network type code with its name, and link speeds.
 */
package `in`.tesseract.networkconnection

interface INetworkListener {

    fun onNetworkResponse(networkCode: Int, networkName: String?)
    fun networkSpeed(upSpeed: Int, downSpeed: Int)
}
