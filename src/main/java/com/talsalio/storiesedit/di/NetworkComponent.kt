/*
 * Component contract for anything that supplies a configured Retrofit instance.
 */
package com.talsalio.storiesedit.di

import retrofit2.Retrofit

interface NetworkComponent: Component {
    val retrofit: Retrofit
}
