/*
 * Parses JSON into the given class, using a new Gson instance on each call.
 */
package json

import com.google.gson.Gson

class JsonConverter {
    fun <T> fromJson(type: Class<T>, json: String): T = Gson().fromJson(json, type)
}
