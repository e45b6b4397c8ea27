/*
 * Base for data-bound activities: a subclass supplies its view model class, layout id and
 * bindViewModel. onCreate hands the view model to the subclass before super.onCreate, then
 * attaches the binding and registers a NetworkMonitor with the system ConnectivityManager. The
 * view model and the binding are both created lazily on first access, and the binding's first
 * access also sets the activity's content view. onDestroy unregisters the same monitor through the
 * ConnectivityManager stored on it, so the two calls form a pair. Forward and back navigation
 * share one slide-animation switch, and setupToolbar installs a three-item custom action bar.
 */
package com.dorvinia.stabilizer.ui.base

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders

import app.file.NetworkMonitor
import app.ui.toolbar.TitleToolbar
import app.ui.toolbar.ToolbarItemView

import com.dorvinia.stabilizer.R

/**
 * Activity base class
 * 1. Binds layout  with view model
 */
abstract class BaseActivity<DB : ViewDataBinding, VM : BaseViewModel>(

    private val viewModelClass: Class<VM>
) : AppCompatActivity(), NetworkMonitor.NetworkListener {

    /**
     * Assigned in onCreate; onDestroy reads it without a check, so onDestroy relies on onCreate
     * having reached that assignment.
     */
    lateinit var networkConnectionStateMonitor: NetworkMonitor

    abstract fun bindViewModel(viewModel: VM)
    abstract fun getLayoutId(): Int

    val viewModel: VM by lazy {
        ViewModelProviders.of(this).get(viewModelClass)
    }

    /**
     * The first read inflates getLayoutId() and makes it the content view, so while
     * bindLifecycleOwner is false the layout only appears once a subclass touches binding.
     */
    val binding : DB by lazy {
        DataBindingUtil.setContentView(this, getLayoutId())
    }

    // Whether this activity is set as the binding's lifecycle owner on create
    var bindLifecycleOwner = true
    /**
     * Read after each navigation call; setting it false leaves the system default transition for
     * both startActivityAnimated and onBackPressed.
     */
    var animatedActivityTransition = true

    open fun startActivityAnimated(intent: Intent) {
        startActivity(intent)
        // overridePendingTransition has to follow startActivity to apply to that transition.
        if (animatedActivityTransition) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * The back item calls onBackPressed, the title item shows title, and the Next item gets no
     * listener here; the toolbar is returned so the caller can reach it.
     */
    open fun setupToolbar(title: String): TitleToolbar {
        val titleToolbar = TitleToolbar(this)
        val leftItem = ToolbarItemView(
            context = this,
            text = getString(R.string.editor_back),
            imageDrawable = ContextCompat.getDrawable(
                this,
                R.drawable.ic_action_back_enabled
            ),
            listener = View.OnClickListener {
                onBackPressed()
            })
        leftItem.viewModel.isLeftItem = true
        val titleItem = ToolbarItemView(
            context = this,
            text = title,
            imageDrawable = null,
            listener = null
        )
        titleItem.viewModel.isTitleItem = true
        val rightItem = ToolbarItemView(
            context = this,
            text = getString(R.string.button_next),
            imageDrawable = null,
            listener = null
        )
        rightItem.viewModel.isRightItem = true

        // Replace whatever the holders contained with the new items
        val leftItemHolder = titleToolbar.findViewById<LinearLayout>(R.id.left_item_holder)
        if (leftItemHolder.childCount > 0) {
            leftItemHolder.removeAllViews()
        }
        leftItemHolder.addView(leftItem)
        val titleItemHolder = titleToolbar.findViewById<LinearLayout>(R.id.title_item_holder)
        if (titleItemHolder.childCount > 0) {
            titleItemHolder.removeAllViews()
        }
        titleItemHolder.addView(titleItem)
        val rightItemHolder = titleToolbar.findViewById<LinearLayout>(R.id.right_item_holder)
        if (rightItemHolder.childCount > 0) {
            rightItemHolder.removeAllViews()
        }
        rightItemHolder.addView(rightItem)

        // The custom view replaces the action bar content; the up arrow is turned off and the back
        // item handles going back.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(true)
            setDisplayShowCustomEnabled(true)
            customView = titleToolbar
        }
        return titleToolbar
    }



    override fun onBackPressed() {
        Log.d("BaseActivityLog", "onBackPressed animatedActivityTransition($animatedActivityTransition)")
        super.onBackPressed()
        if (animatedActivityTransition) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so bindViewModel runs ahead of the framework's own creation
        // steps and must not touch the binding's lifecycle owner, which is set afterwards.
        bindViewModel(viewModel)
        super.onCreate(savedInstanceState)
        if (bindLifecycleOwner) {
            binding.lifecycleOwner = this
        }
        networkConnectionStateMonitor = NetworkMonitor(this, this)
        // Register the monitor for network state changes
        networkConnectionStateMonitor.let {
            val connectivityManager =
                it.context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            it.connectivityManager = connectivityManager
            connectivityManager.registerNetworkCallback(it.request, it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        networkConnectionStateMonitor.let {
            it.connectivityManager!!.unregisterNetworkCallback( it)
        }
    }

    override fun onNetworkLost(network: Network) {
    }

    override fun onNetworkAvailable(network: Network) {
    }

}
