/*
 * Open, empty base class that view effect types extend.
 */
package com.talsalio.storiesedit.architecture

open class ViewStateEffect
