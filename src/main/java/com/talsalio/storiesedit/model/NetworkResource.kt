/*
 * Contract for network-loaded resources that can report whether they are empty.
 */
package com.talsalio.storiesedit.model

interface NetworkResource {
    val isEmpty: Boolean
}
