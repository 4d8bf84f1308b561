/*
 * Shows at most ten suggested-app models in a non-scrolling five-column grid inside an inflated
 * data-binding layout. loadAds trims the list and gives the same sublist to the controller and the
 * adapter. Adapter clicks return through onModelClicked to the controller, and the controller
 * reports impressions and clicks back through onAdImpression and onAdClick to
 * anCollectionAdViewCallbacks. bindModel, reloadModel and cancelPending share the idle flag and
 * main-thread handler under a lock-guarded first bind, while an app pause or a recycle cancels
 * pending reloads.
 */
package com.appnext.suggestedappswider.views.templates.grid_suggestedappswider_template

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import com.appnext.base.ErrorLogger
import com.appnext.suggestedappswider.R
import com.appnext.suggestedappswider.controller.SuggestedAppsWiderController
import com.appnext.suggestedappswider.databinding.AnGridCollectionTemplateLayoutBinding
import com.appnext.suggestedappswider.models.SuggestedAppsWiderViewModel
import com.appnext.suggestedappswider.views.ANSuggestedAppsWiderAdView
import com.appnext.suggestedappswider.views.templates.ANSuggestedAppsWiderTemplateAdapter
import kotlin.math.min

class ANGridSuggestedAppsWiderTemplateView(context: Context) : ANSuggestedAppsWiderAdView(context),
    DefaultLifecycleObserver, SuggestedAppsWiderController.ImpressionClickListener, ANSuggestedAppsWiderTemplateAdapter.TemplateListener {
    private val controller = SuggestedAppsWiderController(context)
    private var viewModel: SuggestedAppsWiderViewModel? = null
    private val lock = Any()
    /**
     * True until the first bindModel shows a model; cancelPending sets it back to true, so the
     * next bind shows its model at once.
     */
    private var idle = true
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread whichever thread called
     * bindModel.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private var binding: AnGridCollectionTemplateLayoutBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.an_grid_collection_template_layout, null, false)

    init {
        try {
            // Five spans per row, so the ten-item cap in loadAds fills at most two rows; both
            // scroll directions are turned off.
            binding.anGridCollectionTemplateRv.layoutManager = object : GridLayoutManager(context, 5) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            binding.anGridCollectionTemplateRv.addItemDecoration(GridSpacingItemDecoration(context))
            // Passing this as the TemplateListener routes item clicks to onModelClicked.
            binding.anGridCollectionTemplateRv.adapter = ANSuggestedAppsWiderTemplateAdapter(context, false, this)
            addView(binding.root)
            // Routes the controller's impression and click reports to onAdImpression and
            // onAdClick.
            controller.setListener(this)
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridSuggestedAppsWiderTemplateView - init", t)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        try {
            super.onPause(owner)
            // Drops any reload posted by bindModel while the process is in the background and
            // resets idle.
            cancelPending()
        } catch (ignored: Throwable) {
        }

    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Refreshes the model stored by the first bind, not one passed to later calls; a pause or
     * recycle in the meantime sets idle and makes this a no-op.
     */
    private fun reloadModel(view: ANGridSuggestedAppsWiderTemplateView) {
        if (view.viewModel != null && !view.idle) {
            view.controller.refreshModel(view.viewModel!!)
        }
    }

    private fun cancelPending() {
        idle = true
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onAdImpression(packageName: String) {
        try {
            anCollectionAdViewCallbacks?.onAdGotImpression(packageName)
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$onAdImpressionSent", t)
        }

    }

    override fun onAdClick(packageName: String) {
        try {
            anCollectionAdViewCallbacks?.onAdClicked(packageName)
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$onAdClickSent", t)
        }

    }

    override fun onRecycle() {
        try {
            cancelPending()
        } catch (ignored: Throwable) {

        }
    }

    override fun bindModel(suggestedAppsWiderViewModel: SuggestedAppsWiderViewModel) {
        try {
            // The lock makes the idle check and the storing of viewModel one step.
            synchronized(lock) {
                // Example: bind A shows A and clears idle; binds B and C within 200 ms each cancel
                // the previous post, so one reload runs 200 ms after C.
                if (!idle) {
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.postDelayed({ reloadModel(this@ANGridSuggestedAppsWiderTemplateView) }, 200)
                    return
                }else {
                    idle = false
                    viewModel = suggestedAppsWiderViewModel
                    controller.showModel(suggestedAppsWiderViewModel)
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$onViewAttachedToWindow", t)
        }

    }

    override fun onModelClicked(suggestedAppsWiderViewModel: SuggestedAppsWiderViewModel) {
        try {
            controller.handleClick(suggestedAppsWiderViewModel)
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$onViewClicked", t)
        }

    }

    override fun loadAds(suggestedAppsWiderModels: List<SuggestedAppsWiderViewModel>) {
        try {
            // Example: 14 models give 10, 3 give 3, and an empty list gives an empty sublist.
            val maxRows = min(suggestedAppsWiderModels.size, 10)
            // The sublist is a view of the caller's list, and the controller and adapter receive
            // the same instance.
            val adapterList = suggestedAppsWiderModels.subList(0, maxRows)
            controller.setModels(adapterList)
            (binding.anGridCollectionTemplateRv.adapter as ANSuggestedAppsWiderTemplateAdapter).setItems(adapterList)
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$loadAds", t)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // ProcessLifecycleOwner reports app-wide foreground and background changes, so onPause
            // fires when the whole app leaves the foreground.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$onAttachedToWindow", t)
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            // Pairs with the add in onAttachedToWindow so a detached view stops receiving process
            // pause events.
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$onDetachedFromWindow", t)
        }

    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        try {
            if (hasWindowFocus) {
                (binding.anGridCollectionTemplateRv.adapter as ANSuggestedAppsWiderTemplateAdapter)
            } else {
                (binding.anGridCollectionTemplateRv.adapter as ANSuggestedAppsWiderTemplateAdapter)
            }
        } catch (t: Throwable) {
            ErrorLogger.log("ANGridCollectionTemplateView\$onWindowFocusChanged", t)
        }

    }

    override fun setTitle(title: String) {
        binding.anGridCollectionTemplateTitle.text = title
    }

    /**
     * The template reports a fixed 300 by 250 dp size.
     */
    override fun getViewHeightDP(): Float {
        return 250.0f
    }

    override fun getViewWidthDP(): Float {
        return 300.0f
    }

    companion object
}
