/*
 * Serializable base holding status and message; reading either before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.talsalio.storiesedit.model

import java.io.Serializable

open class BaseModel : Serializable{
  open lateinit var status: String
  lateinit var message: String
}
