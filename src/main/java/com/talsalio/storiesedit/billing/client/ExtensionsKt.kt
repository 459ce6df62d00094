/*
 * Declares an empty class with no members.
 */
package com.talsalio.storiesedit.billing.client

class Extensions
