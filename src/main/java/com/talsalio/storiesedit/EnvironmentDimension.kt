/*
 * Builds the network component for this build environment. The base URL comes from the
 * storiesedit.baseUrl system property, or a fixed default when it is unset. Requests retry twice
 * and HTTP logging is turned off. Responses pass through the GraphQL converter, then a Gson
 * converter whose Gson registers NullStringToEmptyAdapterFactory for strings.
 */
package com.talsalio.storiesedit

import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talsalio.storiesedit.di.BaseNetworkComponent
import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.model.NetworkConfig
import com.talsalio.storiesedit.network.converters.NullStringToEmptyAdapterFactory
import com.talsalio.storiesedit.network.graphql.converter.GraphQLConverter
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

private fun gson(): Gson {
  return GsonBuilder()
    .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory<String>())
    .create()
}

fun Application.environmentDimensionNetworkComponent(): NetworkComponent {
  val config = NetworkConfig(
    baseUrl = System.getProperty("storiesedit.baseUrl") ?: "https://graph.app.example",
    retryCount = 2
  )

  val loggingInterceptor = HttpLoggingInterceptor().also {
    it.level = HttpLoggingInterceptor.Level.NONE
  }

  // Retrofit asks converter factories in list order, so the GraphQL converter gets first claim on
  // each type.
  val converterFactories: List<Converter.Factory> =
    listOf(GraphQLConverter.create(this), GsonConverterFactory.create(gson()))

  return BaseNetworkComponent(
    networkConfig = config,
    converters = converterFactories,
    interceptors = listOf(loggingInterceptor)
  )
}

/**
 * A distinct JVM name is required because the extension above compiles to a static method with
 * this same signature.
 */
@JvmName("environmentDimensionNetworkComponentOf")
fun environmentDimensionNetworkComponent(app: Application): NetworkComponent = app.environmentDimensionNetworkComponent()
