/*
 * Component that exposes the Application instance to other components.
 */
package com.talsalio.storiesedit.di

import android.app.Application

interface CoreComponent: Component {
    val app: Application
}
