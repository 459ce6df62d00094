/*
 * Shows the categories screen, whose view model is the categories model of the "home" component.
 * Loading starts once the fragment reaches the started state. The layout binding is created in
 * onCreateView and receives that same view model. initView then watches its error message and
 * loading flag to show snackbars and to switch between the spinner and the list.
 */
package com.talsalio.storiesedit.features.home.view.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.databinding.FragmentCategoriesBinding
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.features.home.di.HomeComponent
import com.talsalio.storiesedit.view.LazyFragment
import com.talsalio.storiesedit.view.snack

class CategoriesFragment : LazyFragment() {

    /**
     * Set only in onCreateView, so reading it earlier throws UninitializedPropertyAccessException;
     * the loading observer depends on it.
     */
    lateinit var binding: FragmentCategoriesBinding

    // Looked up from the component router on every access
    private val home: HomeComponent
        get() = component<HomeComponent>("home")

    override fun getLayoutId(): Int {
        return R.layout.fragment_categories
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // launchWhenStarted holds the block until the lifecycle is at least STARTED, so loading
        // waits for the screen to be visible rather than running at creation.
        lifecycleScope.launchWhenStarted { home.categories.loadCategories() }
    }

    override fun initView() {
        home.categories.errorMessage.observe(viewLifecycleOwner, Observer<String> {
            if (!it.isNullOrEmpty()) {
                // The exact string "NETWORK DOWN" is replaced by a localized message on the
                // parent's coordinator; if the fragment has no context, nothing is shown.
                if (it == "NETWORK DOWN") {
                    context?.let { c ->
                        snack(view = parentFragment?.view?.findViewById(R.id.coordinator),
                            text = c.getString(R.string.no_internet_snack_msg),
                            actionText = c.getString(R.string.ok))
                    }
                } else {
                    // Any other non-empty message is shown as received, anchored to this
                    // fragment's own root layout.
                    snack(view = view?.findViewById<ConstraintLayout>(R.id.root),
                        text = it,
                        actionText = getString(R.string.ok))
                }
            }
        })

        home.categories.loading.observe(viewLifecycleOwner, Observer<Boolean> {
            // The two views are kept exclusive: true shows only the spinner, false shows only the
            // list.
            binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
            binding.recyclerCategories.visibility = if (it) View.GONE else View.VISIBLE
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentCategoriesBinding.inflate(inflater, container, false)
        // Gives layout binding expressions direct access to the shared categories view model.
        binding.viewModel = home.categories
        return binding.root
    }

}
