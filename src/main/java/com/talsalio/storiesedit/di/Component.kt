/*
 * Marker type for objects stored by tag in ComponentRouter.
 */
package com.talsalio.storiesedit.di

interface Component
