/*
 * Stands in for Magellan's support.SingleActivity (magellan-support, not served here): the one
 * activity that creates the Navigator with createNavigator(), keeps it for the static
 * getNavigator(), and hands the activity lifecycle and back presses to it.
 */
package com.wealthfront.magellan.support

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.wealthfront.magellan.ActionBarConfig
import com.wealthfront.magellan.Navigator

abstract class SingleActivity : AppCompatActivity() {

    protected abstract fun createNavigator(): Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigator = createNavigator()
    }

    // The navigator draws its screens into the layout's magellan_container, which exists only
    // after the subclass has set its content view in onCreate.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        navigator.onCreate(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigator.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        navigator.onResume(this)
    }

    override fun onPause() {
        navigator.onPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        navigator.onDestroy(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (!navigator.handleBack()) {
            super.onBackPressed()
        }
    }

    /** Called with the action bar settings of each screen shown. */
    open fun onScreenChanged(actionBarConfig: ActionBarConfig?) {
    }

    companion object {
        private lateinit var navigator: Navigator

        @JvmStatic
        fun getNavigator(): Navigator = navigator
    }
}
