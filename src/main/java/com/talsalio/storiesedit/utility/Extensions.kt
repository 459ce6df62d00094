/*
 * Shared Kotlin extensions: view slide animations and visibility helpers, data-binding adapters,
 * scroll-driven elevation, restoring unsaved editor work, and helpers over editor pages. The
 * unsaved-work path reads editor preferences and the drafts repository from the component
 * registry. It then starts StoriesEditorActivity for a stored draft or, failing that, for a stored
 * template. The page helpers collect templates or video-bearing pages from FragmentEditorPage
 * lists.
 */
package com.talsalio.storiesedit.utility

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.features.editor.share.model.PageSelection
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.utility.permission.KotlinPermissions

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Places the view one full height below its position, then animates it back up by that height, so
 * it ends at translationY 0. For example, a 100px view goes from 100 to 0 over duration
 * milliseconds.
 */
fun View.slideUp(duration: Long = 300) {
    translationY = height.toFloat()
    animate().translationYBy(-height.toFloat()).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            Log.d("Extension Slide up", "slide up animation done.")
        }
    }).start()
}

/**
 * Moves the view down by its height relative to its current translation. It is set to INVISIBLE,
 * which keeps its layout space, only once the animation ends.
 */
fun View.slideDown(duration: Long = 300) {
    val view = this
    animate().translationYBy(height.toFloat()).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.INVISIBLE
            Log.d("Extension Slide down", "slide down animation done.")
        }
    }).start()
}

fun View.getParentActivity(): AppCompatActivity? {
    var context = this.context

    // Unwraps nested ContextWrappers through baseContext until an AppCompatActivity is found.
    // Returns null if the chain ends without one.
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }

    return null
}

/**
 * A hidden view becomes GONE by default, or INVISIBLE when useGone is false so it still takes up
 * space.
 */
fun View.setVisible(visible: Boolean, useGone: Boolean = true) {
    visibility =
        if (visible) View.VISIBLE else if (useGone) View.GONE else View.INVISIBLE
}

fun View.visible(): Boolean {
    return visibility == View.VISIBLE
}

@BindingAdapter("adapter")
fun setAdapter(view: RecyclerView, adapter: RecyclerView.Adapter<*>) {
    view.adapter = adapter
}

/**
 * Observes the LiveData with the hosting AppCompatActivity as lifecycle owner. If no such activity
 * is found, or text is null, nothing is observed. Null values are shown as an empty string.
 */
@BindingAdapter("mutableText")
fun setMutableText(view: TextView, text: MutableLiveData<String>?) {
    view.getParentActivity()?.let { activity ->
        text?.observe(
            activity,
            Observer<String> { value ->
                view.text = value ?: ""
            }
        )
    }
}

/**
 * Each call adds another listener to the ViewTreeObserver. Nothing here removes them.
 */
fun View.doOnScrollChanged(onScroll: (() -> Unit)? = null) =
    viewTreeObserver.addOnScrollChangedListener {
        onScroll?.invoke()
    }

/**
 * Does nothing below API 22. Otherwise the receiver gets 6dp elevation while scrollingView can
 * still scroll up, meaning it is scrolled away from the top, and 0 at the top.
 */
fun View.changeElevationOnScrollOf(scrollingView: View?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        if (scrollingView == null) return
        scrollingView.doOnScrollChanged {
            elevation = if (scrollingView.canScrollVertically(-1)) 6.px.toFloat() else 0.px.toFloat()
        }
    }
}

fun Activity.checkUnsavedWorkAndAct() {
    checkUnsavedWork(this)
}

/**
 * Acts only when the editor preferences hold unfinished templates. A stored draft id takes
 * priority: the draft is fetched through a callback and opened. If that lookup reports an error,
 * the stored template id is opened instead, if there is one.
 */
private fun checkUnsavedWork(context: Context) {
    val preferences = (component("editor") as EditorComponent).prefs
    val repository = (component("drafts") as DraftsComponent).repository
    if (preferences.unfinishedTemplates.isNotEmpty()) {
        val unsavedTemplateId: String? = preferences.unsavedTemplateId
        if (preferences.unsavedDraftId != null) {
            // It was unsaved draft
            val unsavedDraftId: String? = preferences.unsavedDraftId
            repository.getDraftById(unsavedDraftId ?: "") { draftResponse ->
                if (draftResponse.error == null) {
                    val draft = draftResponse.result as Draft
                    launchLastDraft(context, draft, preferences.templates)
                } else {
                    // Draft not found, try to load unsaved template.
                    if (unsavedTemplateId != null) {
                        launchLastTemplate(context, unsavedTemplateId, preferences.templates)
                    }
                }
            }
        } else if (unsavedTemplateId != null) {
            // Load the unsaved template
            launchLastTemplate(context, unsavedTemplateId, preferences.templates)
        }
    }
}

/**
 * Both launchers pass the stored template list under "templates". This one adds the draft id and
 * name, which become null extras when draft is null.
 */
private fun launchLastDraft(context: Context, draft: Draft?, templateResponse: TemplateListResponse?) {
    val intent = Intent(context, StoriesEditorActivity::class.java)
    intent.putExtra("templates", templateResponse as Serializable?)
    intent.putExtra("draftId", draft?.id)
    intent.putExtra("key_draft_name", draft?.name)
    context.startActivity(intent)
}

private fun launchLastTemplate(context: Context, templateId: String, templateResponse: TemplateListResponse?) {
    val intent = Intent(context, StoriesEditorActivity::class.java)
    intent.putExtra("templates", templateResponse as Serializable?)
    intent.putExtra("templateId", templateId)
    context.startActivity(intent)
}

/**
 * Returns the Activity to which `context` is attached.
 *
 * @param context The starting Context to search from.
 */
fun Fragment.getActivity(context: Context?): Activity? {
    // Same walk as getParentActivity but recursive, and it stops at any Activity rather than only
    // at an AppCompatActivity. A non-wrapper, non-activity context yields null.
    if (context == null) return null
    if (context is Activity) return context
    if (context is ContextWrapper) return getActivity((context).baseContext)

    return null
}

/**
 * Runs on the IO dispatcher. Cached files are deleted only if write-external-storage permission is
 * already granted; this function never requests it.
 */
suspend fun FragmentActivity.deleteFiles() {
    withContext(Dispatchers.IO) {
        if (KotlinPermissions.with(this@deleteFiles)
            .permissionAlreadyAccepted(this@deleteFiles, ArrayList<String>().apply { add(Manifest.permission.WRITE_EXTERNAL_STORAGE) })
        ) {
            try {
                FileUtils.deleteAllCachedFiles()
            } catch (ignored: Exception) {
            }
        }
    }
}

fun startSystemGC() {
}

fun List<FragmentEditorPage>.cleanupMedia() {
    forEach {
        it.frameView.cleanupMedia()
    }
}

/**
 * Each page first refreshes its template through updateTemplate. Pages whose template is still
 * null are then skipped, so the result can be shorter than the page list.
 */
fun List<FragmentEditorPage>.templates(): List<Template> {
    val templateList: MutableList<Template> = mutableListOf()
    forEach {
        it.updateTemplate()
        it.template?.let { template -> templateList.add(template) }
    }

    return templateList
}

fun FragmentEditorPage.hasVideo() = frameView.mediaWidgetList.values.any { it.isVideoWidget() }

/**
 * Counts the pages that have at least one video widget in their frame view.
 */
fun List<FragmentEditorPage>.templatesWithVideos() = count { it.hasVideo() }

/**
 * A Single selection returns exactly that page, whether or not it has video, and an out-of-range
 * pageNumber throws. Any other selection returns only the pages containing video, in page order.
 */
fun StoriesEditorActivity.getVideoFragments(pages: PageSelection): ArrayList<FragmentEditorPage> {
    val videoTemplatesFragment = ArrayList<FragmentEditorPage>()
    when (pages) {
        is PageSelection.Single -> {
            videoTemplatesFragment.add(getAllPages()[pages.pageNumber])
        }
        else -> {
            getAllPages().forEach {
                if (it.hasVideo()) {
                    videoTemplatesFragment.add(it)
                }
            }
        }
    }

    return videoTemplatesFragment
}
