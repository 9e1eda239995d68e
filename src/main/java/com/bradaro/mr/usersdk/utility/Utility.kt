package com.bradaro.mr.usersdk.utility

import com.google.gson.Gson

/**
 * Helpers shared by the user SDK: one Gson with default settings parses the service's JSON
 * replies (the "data" envelopes of the profile models).
 */
object Utility {
    val gson = Gson()
}
