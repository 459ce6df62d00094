/*
 * Builds the home screen's dependency graph eagerly in the constructor from the core, billing and
 * analytics components. A network component is derived from the app environment, and its template
 * repository feeds every loading use case. The billing client feeds the subscription-status
 * checks, and the analytics manager backs the template-list analytics. Kotlin runs property
 * initializers in declaration order, so each property can only use properties declared above it.
 */
package com.talsalio.storiesedit.features.home.di

import com.talsalio.storiesedit.environmentDimensionNetworkComponent
import com.talsalio.storiesedit.analytics.di.AnalyticsComponent
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.CoreComponent
import com.talsalio.storiesedit.features.home.analytics.TemplateListAnalytics
import com.talsalio.storiesedit.features.home.analytics.TemplateListAnalyticsImpl
import com.talsalio.storiesedit.features.home.usecases.LoadCategoriesUsecase
import com.talsalio.storiesedit.features.home.usecases.LoadCollectionsUsecase
import com.talsalio.storiesedit.features.home.usecases.LoadFeaturedContentUsecase
import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCategoryUsecase
import com.talsalio.storiesedit.features.home.usecases.LoadTemplatesForCollectionUsecase
import com.talsalio.storiesedit.features.home.usecases.RefreshFeaturedUsecase
import com.talsalio.storiesedit.features.home.view.categories.CategoriesViewModel
import com.talsalio.storiesedit.features.home.view.collections.CollectionsViewModel
import com.talsalio.storiesedit.features.home.view.divein.TemplateListViewModel
import com.talsalio.storiesedit.features.home.view.featured.FeaturedRepositoryImpl
import com.talsalio.storiesedit.features.home.view.featured.FeaturedViewModel

class HomeComponentImpl(
        coreComponent: CoreComponent,
        billingComponent: BillingComponent,
        analyticsComponent: AnalyticsComponent
) : HomeComponent {
    /**
     * This must stay first, because every later initializer reads network.templates, and a
     * property declared below them would still be unset when they run.
     */
    override val network: HomeNetworkComponent = HomeNetworkComponentImpl(environmentDimensionNetworkComponent(coreComponent.app))
    override val categories: CategoriesViewModel = CategoriesViewModel.create(LoadCategoriesUsecase(network.templates))
    /**
     * Each view model gets its own GetSubscriptionStatusUsecase instance, but all of them wrap the
     * same billing client.
     */
    override val collections: CollectionsViewModel =  CollectionsViewModel.create(
            getSubscriptionStatusUseCase = GetSubscriptionStatusUsecase(billingComponent.client),
            loadCollectionsUseCase = LoadCollectionsUsecase(network.templates))

    /**
     * One repository instance is shared by the load and refresh use cases below, so both act on
     * the same featured-content source.
     */
    private val featuredRepository = FeaturedRepositoryImpl(network.templates)

    override val featured: FeaturedViewModel =  FeaturedViewModel.create(
                    getSubscriptionStatusUseCase = GetSubscriptionStatusUsecase(billingComponent.client),
                    loadFeaturedContentUseCase = LoadFeaturedContentUsecase(featuredRepository),
                    refreshFeaturedContentUseCase = RefreshFeaturedUsecase(featuredRepository)
            )

    /**
     * The template list needs both collection and category loaders, since it can be opened from
     * either kind of entry.
     */
    override val templates: TemplateListViewModel = TemplateListViewModel.create(
            loadTemplatesForCollectionUseCase = LoadTemplatesForCollectionUsecase(network.templates),
            loadTemplatesForCategoryUseCase = LoadTemplatesForCategoryUsecase(network.templates),
            getSubscriptionStatusUseCase = GetSubscriptionStatusUsecase(billingComponent.client))

    /**
     * Analytics does not depend on the network, so it can sit anywhere after the constructor
     * parameters.
     */
    override val analytics: TemplateListAnalytics = TemplateListAnalyticsImpl(analyticsComponent.analyticsManager)

}
