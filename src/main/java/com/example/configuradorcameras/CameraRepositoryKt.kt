package com.example.configuradorcameras

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.StringReader
import kotlin.coroutines.cancellation.CancellationException

/** Keeps every other failure in the Result, but lets a coroutine's cancellation propagate. */
internal fun <T> Result<T>.rethrowCancellation(): Result<T> = onFailure { if (it is CancellationException) throw it }

/**
 * Walks nested objects by key; returns null if any step is missing or is not an object.
 */
internal fun JsonObject.findPath(vararg keys: String): JsonElement? {
    var cur: JsonElement? = this
    for (key in keys) {
        val o = cur as? JsonObject ?: return null
        cur = o[key] ?: return null
    }
    return cur
}

/**
 * Yields null for JSON null or for values Gson cannot read as a string, such as objects or arrays.
 */
internal fun JsonElement.asStringOrNull(): String? =
    if (isJsonNull) null else runCatching { asString }.getOrNull()

internal fun JsonElement.asBooleanOrNull(): Boolean? =
    if (isJsonNull) null else runCatching { asBoolean }.getOrNull()

/** Lê o JSON em modo lenient; falha se o resultado não for um objeto. */
internal fun parseJsonObjectLenient(gson: Gson, json: String): JsonObject {
    // Lenient mode accepts loosely formed JSON, for example unquoted keys or single quotes.
    val jr = JsonReader(StringReader(json)).apply { isLenient = true }
    val el = gson.fromJson<JsonElement>(jr, JsonElement::class.java)
    // Empty input gives null and throws IOException; a non-object element throws from
    // asJsonObject.
    return el?.asJsonObject ?: throw IOException("Config response is not a JSON object")
}
