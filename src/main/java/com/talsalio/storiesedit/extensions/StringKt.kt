/*
 * Form-style URL encoding in UTF-8. For example, "a b&c" becomes "a+b%26c", and decoding turns it
 * back.
 */
package com.talsalio.storiesedit.extensions

import java.io.UnsupportedEncodingException

@Throws(UnsupportedEncodingException::class)
fun String.urlEncode(): String = java.net.URLEncoder.encode(this, "UTF-8")
fun String.urlDecode(): String = java.net.URLDecoder.decode(this, "UTF-8")
