/*
 * Mutable data holder of an integer type and a character, defaulting to 0 and '0'.
 */
package com.talsalio.storiesedit.model

data class HexPickerModel(
        var type: Int = 0,
        var value: Char = '0'
)
