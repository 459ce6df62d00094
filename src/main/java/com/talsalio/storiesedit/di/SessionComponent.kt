/*
 * Marker component; its implementation configures Coil's default image loader.
 */
package com.talsalio.storiesedit.di

interface SessionComponent: Component
