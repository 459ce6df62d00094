/*
 * Parameterless export callback, so implementers must work out from their own state what to
 * export.
 */
package com.talsalio.storiesedit.widgetmodels.listeners

interface ExportListener {
    fun onExport()
}
