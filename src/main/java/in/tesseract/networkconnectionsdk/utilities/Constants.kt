/*
 * Holds the numeric connection-state codes and matching display texts in one shared singleton.
 */
package `in`.tesseract.networkconnectionsdk.utilities

object Constants {

    // VALUE_NO_INTERNET_CONNECTION - 0, VALUE_CELLULAR - 1, VALUE_WIFI - 2
    val VALUE_NO_INTERNET_CONNECTION = 0
    /**
     * The private setters let only code inside this object reassign these values, while others can
     * only read them.
     */
    var VALUE_CELLULAR = 1
        private set
    var VALUE_WIFI = 2
        private set

    var VALUE_TEXT_NO_INTERNET_CONNECTION = "No Internet Connection"
        private set
    var VALUE_TEXT_CELLULAR = "Cellular network connected"
        private set
    var VALUE_TEXT_WIFI = "WIFI network connected"
        private set
}
