/*
 * Declares an empty interface that has no members to implement.
 */
package com.talsalio.storiesedit.analytics

interface Analytics {
}
