package com.talsalio.storiesedit.network.converters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a JSON null where a String is expected as the empty string. Other types are left to Gson.
 */
class NullStringToEmptyAdapterFactory<T> : TypeAdapterFactory {

    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        if (type.rawType != String::class.java) return null
        @Suppress("UNCHECKED_CAST")
        return NullStringToEmptyAdapter() as TypeAdapter<R>
    }

    private class NullStringToEmptyAdapter : TypeAdapter<String>() {
        override fun write(writer: JsonWriter, value: String?) {
            if (value == null) writer.nullValue() else writer.value(value)
        }

        override fun read(reader: JsonReader): String {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return ""
            }
            return reader.nextString()
        }
    }
}
