/*
 * Holds the Application that ComponentRouter.init registers under the "core" tag.
 */
package com.talsalio.storiesedit.di

import android.app.Application

internal class CoreComponentImpl(override val app: Application): CoreComponent
