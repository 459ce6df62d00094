/*
 * Navigates by deep-link URI: one action opens the editor for a template's uuid, the other opens
 * upgrade options with the template name as source.
 */
package com.talsalio.storiesedit.favorites.navigation

import android.net.Uri

import androidx.navigation.NavController

import com.talsalio.storiesedit.model.TemplateListResponse

object FavoritesNavigationActions {
    fun openEditor(navController: NavController, template: TemplateListResponse.Data) {
        val uri = Uri.parse("storiesedit.com://editor?templateId=${template.uuid}")
        navController.navigate(uri)
    }

    fun presentUpgradeOptions(navController: NavController, template: TemplateListResponse.Data) {
        // Uri.encode keeps spaces or '&' in the name from breaking the query.
        val uri = Uri.parse("storiesedit.com://upgrade?key=template_name&source=${Uri.encode(template.name)}")
        navController.navigate(uri)
    }
}
