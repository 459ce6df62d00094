/*
 * Shows the home screen's template collections in a RecyclerView backed by the collections view
 * model from the "home" component. onCreateView inflates the data-binding layout and attaches that
 * view model. initView then adds spacing decorations and starts observing. Each paged list and
 * network state from the view model is passed back through passCollections and passNetworkState.
 * The network state also switches between the progress bar and the list, and on failure it shows a
 * snackbar.
 */
package com.talsalio.storiesedit.features.home.view.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.databinding.FragmentCollectionsBinding
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.extensions.addItemDecorations
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.features.home.di.HomeComponent
import com.talsalio.storiesedit.network.NetworkState
import com.talsalio.storiesedit.view.LazyFragment
import com.talsalio.storiesedit.view.snack
import com.talsalio.storiesedit.widget.SpaceItemDecoration
import java.io.IOException
import java.net.UnknownHostException

class CollectionsFragment : LazyFragment() {

    /**
     * Assigned in onCreateView; initView and the observers read it, so they must run after the
     * view is created.
     */
    private lateinit var binding: FragmentCollectionsBinding

    override fun getLayoutId()
        = R.layout.fragment_collections

    private val home: HomeComponent
        get() = component("home") as HomeComponent

    override fun initView() {
        initializeDecorators()
        observe()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding.viewModel = home.collections
        return binding.root
    }

    private fun initializeDecorators() {
        binding.recyclerView.apply {
            addItemDecorations(
                SpaceItemDecoration(4.px).apply { innerOnly = true },
                SpaceItemDecoration(9.px).apply { bottomOnly = true },
                SpaceItemDecoration(14.px).apply { header = true }
            )
        }
    }

    private fun observe() {
        // Because collections and networkState are nullable, no observer is attached when either
        // is null.
        home.collections.collections?.observe(viewLifecycleOwner, Observer { templates ->
            home.collections.passCollections(templates)
        })
        home.collections.networkState?.observe(viewLifecycleOwner, Observer { networkState ->
            if (networkState == NetworkState.LOADING) {
                binding.progressBar.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            } else if (networkState == NetworkState.LOADED) {
                binding.progressBar.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }

            if (networkState.status == NetworkState.Status.FAILED) {
                binding.progressBar.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE

                // An IOException or UnknownHostException while the fragment has a context gets the
                // no-internet text; any other error falls back to the state's own msg.
                val networkError = if ((networkState.error is IOException || networkState.error is UnknownHostException) && context != null)
                    getString(R.string.no_internet_snack_msg)
                else
                    null
                snack(
                    view!!.findViewById<RelativeLayout>(R.id.root),
                    networkError ?: networkState.msg,
                    context?.getString(R.string.ok)
                )
            }
            // The state is forwarded after the UI update for every state, including failures.
            home.collections.passNetworkState(networkState)
        })
    }
}
