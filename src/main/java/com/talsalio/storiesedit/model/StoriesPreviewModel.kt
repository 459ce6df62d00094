/*
 * Mutable preview state; isClose starts false and can be changed in place.
 */
package com.talsalio.storiesedit.model

data class StoriesPreviewModel(var isClose: Boolean=false)
