/*
 * Builds one Retrofit instance during construction from the network config and the optional
 * converter, call adapter and interceptor lists. The Retrofit instance is backed by an OkHttp
 * client with 30-second read and connect timeouts. Subclasses cannot replace the result.
 */
package com.talsalio.storiesedit.di

import com.talsalio.storiesedit.model.NetworkConfig
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

open class BaseNetworkComponent(
    networkConfig: NetworkConfig,
    converters: List<Converter.Factory> = listOf(),
    callAdapters: List<CallAdapter.Factory> = listOf(),
    interceptors: List<Interceptor> = listOf()
): NetworkComponent {
    final override val retrofit: Retrofit

    /**
     * This field is declared above the init block, so it already exists when init runs.
     */
    private val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

    init {
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)

        // Interceptors are added in list order, and OkHttp runs them in that order.
        interceptors.forEach { interceptor ->
            okHttpClientBuilder.addInterceptor(interceptor)
        }

        val builder = Retrofit.Builder().apply {
            baseUrl(networkConfig.fullUrl)
            // Factories are added in list order, and Retrofit asks them in that order, so earlier
            // ones take precedence.
            converters.forEach { converter ->
                addConverterFactory(converter)
            }
            callAdapters.forEach { callAdapter ->
                addCallAdapterFactory(callAdapter)
            }
            client(okHttpClientBuilder.build())
        }

        this.retrofit = builder.build()
    }
}
