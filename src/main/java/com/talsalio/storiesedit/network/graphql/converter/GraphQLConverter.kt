package com.talsalio.storiesedit.network.graphql.converter

import android.content.Context
import android.content.res.AssetManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.model.GraphResult
import com.talsalio.storiesedit.network.graphql.annotation.GraphQuery
import com.talsalio.storiesedit.network.graphql.model.request.QueryContainerBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Posts a QueryContainerBuilder body as a GraphQL request: the document named by the service
 * method's GraphQuery is read from assets/graphql/<name>.graphql and sent with the builder's
 * variables. Responses of GraphResult types are decoded here; every other type is declined.
 */
class GraphQLConverter private constructor(
    private val assets: AssetManager,
    private val gson: Gson
) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        val graphQuery = methodAnnotations.filterIsInstance<GraphQuery>().firstOrNull() ?: return null
        if (type != QueryContainerBuilder::class.java) return null
        val name = graphQuery.value
        val document = assets.open("graphql/$name.graphql").bufferedReader().use { it.readText() }
        return Converter<QueryContainerBuilder, RequestBody> { builder ->
            val request = mapOf("operationName" to name, "query" to document, "variables" to builder.variables)
            gson.toJson(request).toRequestBody(JSON)
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (!GraphResult::class.java.isAssignableFrom(getRawType(type))) return null
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.charStream()) } }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @JvmStatic
        fun create(context: Context): GraphQLConverter = GraphQLConverter(context.assets, Gson())
    }
}
