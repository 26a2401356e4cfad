/*
 * Converts lists and objects to org.json values by serializing them with a reflection-based Moshi
 * instance and parsing the resulting string. Any failure yields an empty JSONArray or JSONObject
 * instead of an exception.
 */
package com.wellaro.sdk.infra.ext

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

inline fun <reified E> List<E>.toJSONArray(): JSONArray =
    try {
        // A new Moshi instance is built on every call.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        // E is reified, so for List<Foo> the adapter handles List<Foo>, but any type arguments of
        // E itself are lost.
        val type = Types.newParameterizedType(List::class.java, E::class.java)
        val listAdapter = moshi.adapter<Any>(type)

        JSONArray(listAdapter.toJson(this))
    } catch (e: JSONException) {
        JSONArray()
    } catch (e: Exception) {
        JSONArray()
    }


inline fun <reified E> E.toJSONObject(): JSONObject =
    try {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val objectAdapter = moshi.adapter<Any>(E::class.java)
        JSONObject(objectAdapter.toJson(this))
    } catch (e: JSONException) {
        JSONObject()
    } catch (e: Exception) {
        JSONObject()
    }
