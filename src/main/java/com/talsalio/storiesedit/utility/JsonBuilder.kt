/*
 * Wraps one mutable JSONObject and fills it from key-value pairs, choosing how to store each value
 * by its runtime type. Numbers go to the typed number overload, arrays go to the array overload,
 * and nested builders are stored as their built objects. build returns that same object, so later
 * add calls still change it.
 */
package com.talsalio.storiesedit.utility

import kotlin.Pair
import org.json.JSONArray
import org.json.JSONObject

/**
 * Deals with json objects.
 */
class JsonBuilder {
    private var json: JSONObject

    constructor() {
        json = JSONObject()
    }

    constructor(vararg pairs: Pair<String, Any?>) {
        json = JSONObject()
        add(*pairs)
    }

    /**
     * JSONObject throws JSONException when the string is not a valid JSON object.
     */
    constructor(jsonString: String) {
        json = JSONObject(jsonString)
    }

    /**
     * Returns Unit, so unlike the keyed overloads it cannot be chained. A null or unhandled value
     * is put as null, which removes the key.
     */
    fun add(vararg pairs: Pair<String, Any?>) = pairs.forEach { (key, value) -> run {
        when (value) {
            is Boolean -> json.put(key, value)
            is Number -> add(key = key, value = value)
            is String -> json.put(key, value)
            is JsonBuilder -> json.put(key, value.build())
            is JSONObject -> json.put(key, value)
            is JSONArray -> json.put(key, value)
            is Array<*> -> add(key = key, items = value)
            else -> json.put(key, null as String?)
        }
    } }

    /**
     * Only Int, Long, Float and Double are stored; any other Number, such as Short, leaves the
     * object unchanged.
     */
    fun add(key: String, value: Number): JsonBuilder {
        when (value) {
            is Int ->  json.put(key, value as Int)
            is Long ->  json.put(key, value as Long)
            is Float -> json.put(key, value as Float)
            is Double -> json.put(key, value as Double)
        }

        return this
    }

    fun add(key: String, items: Array<*>): JsonBuilder {
        val array = JSONArray()
        // Items that match no branch go through put(Object), and an item whose put throws is
        // skipped without notice.
        items.forEach { item -> run {
            when (item) {
                is String -> array.put(item as String)
                is Long -> array.put(item as Long)
                is Int -> array.put(item as Int)
                is Boolean -> array.put(item as Boolean)
                is JsonBuilder -> array.put(item.build())
                else -> try { array.put(item) } catch (exception: Exception) {}
            }
        } }
        json.put(key, array)

        return this
    }

    override fun toString(): String = json.toString()
    fun build(): JSONObject = json
}
