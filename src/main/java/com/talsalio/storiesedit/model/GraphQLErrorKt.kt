/*
 * Turns a GraphQLError into a throwable: codes of 400 or more become a Retrofit HttpException, and
 * all others become a GraphQLException.
 */
@file:JvmName("GraphQLErrorKt")

package com.talsalio.storiesedit.model

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import kotlin.text.toIntOrNull

fun <T> GraphQLError.asException(): Throwable {

  // A missing or non-numeric code becomes 0; any code below 400 yields GraphQLException.
  val code = extensions?.code?.toIntOrNull() ?: 0

  return if (code >= 400) {
    // Builds an error Response with the message as its JSON body; for example, code "404" gives an
    // HttpException with status 404, and Response.error needs the 400 floor checked above.
    val rawResponse = Response.error<T>(
      code,
      ResponseBody.create("application/json".toMediaTypeOrNull(), message)
    )
    HttpException(rawResponse)
  } else {
    GraphQLException(message)
  }
}
