/*
 * Creating this component sets Coil's default image loader. The loader uses the core component's
 * Application, has hardware bitmaps turned off and GIF decoding added, and uses an OkHttp client
 * with Coil's default disk cache.
 */
package com.talsalio.storiesedit.di

import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoaderBuilder
import coil.decode.GifDecoder
import coil.util.CoilUtils
import okhttp3.OkHttpClient

internal class SessionComponentImpl(
    private val coreComponent: CoreComponent
): SessionComponent {

    init {
        Coil.setDefaultImageLoader {
            ImageLoaderBuilder(coreComponent.app).apply {
                // Keeps decoded bitmaps in ordinary memory so their pixels stay readable.
                allowHardware(false)
                componentRegistry(ComponentRegistry.Builder().apply {
                    add(GifDecoder())
                }.build())
                okHttpClient {
                    OkHttpClient.Builder()
                        .cache(CoilUtils.createDefaultCache(coreComponent.app))
                        .build()
                }
            }.build()
        }
    }
}
