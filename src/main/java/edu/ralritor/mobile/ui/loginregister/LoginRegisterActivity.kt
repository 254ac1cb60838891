/*
 * Shows the landing screen that sends the user to sign-up by access code, to login, to the home
 * screen as a guest, or to an appointment web page. onCreate inflates one of two layouts: the
 * animated layout when the prelogin COVID status is off and the font scale is not large, otherwise
 * the static no-animation layout. The chosen binding is kept in binding or altBinding, and every
 * helper checks which of the two is non-null before touching views. On the animated path,
 * setupMotionLayouts chains delayed MotionLayout transitions that end by sliding the buttons in,
 * while the static path only fills the labels and the COVID widget. Click listeners are attached
 * to whichever layout is active, and a non-cancelable dialog covers the screen when the current
 * user must update the app.
 */
package edu.ralritor.mobile.ui.loginregister

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import dagger.android.AndroidInjection

import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.LoginRegisterBinding
import edu.ralritor.mobile.databinding.LoginRegisterNoAnimBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.home.newHomeIntent
import edu.ralritor.mobile.ui.login.newIntent
import edu.ralritor.mobile.ui.signupusingcode.signUpByAccessCodeIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.webViewIntent

import epic.mychart.android.library.api.classes.WPAPIInfectionControl

import io.freshpaint.android.Freshpaint

/**
 * Landing screen to either register or login.
 */

class LoginRegisterActivity : BaseInjectionActivity() {

    var viewModelFactory: ViewModelProvider.Factory? = null

    /**
     * Binding for the animated layout. It is set only when neither the COVID status nor a large
     * font scale applies, and is null otherwise; helpers test it for null to decide which layout's
     * views to use.
     */
    var binding: LoginRegisterBinding? = null

    /**
     * Binding for the static layout, used when the COVID status is on or the font is large; after
     * onCreate exactly one of binding and altBinding is non-null.
     */
    var altBinding: LoginRegisterNoAnimBinding? = null

    /**
     * Plays the top container's current transition to its end state. It is called once, 500 ms
     * after setupMotionLayouts runs, and the completion of that transition starts the bottom stage
     * through the listener.
     */
    private fun finishMotionTransition(motionContainerTop: MotionLayout) {
        motionContainerTop.transitionToEnd()
    }

    /**
     * @param view Register Click Listener
     * This method will navigate the user to the registration screen
     */
    private fun onRegisterClick(view: View) {
        // An event is tracked only when analytics is on and defaultConfig.isEnabled is false; when
        // the config is enabled the id is empty and the track call is skipped. The other tracked
        // handlers follow the same pattern.
        if (RushApplication.isAnalyticsEnabled) {
            val id = if (RushApplication.defaultConfig.isEnabled) "" else "ncn_register"
            if (id.isNotEmpty()) {
                Freshpaint.with(RushApplication.appContext).track(id)
            }
        }
        // Starts sign-up by access code without finishing, so Back returns to this screen.
        startActivity(signUpByAccessCodeIntent())
    }

    /**
     * @param view Login Click Listener
     * This method will navigate the user to the login screen
     */
    private fun onLoginClick(view: View) {
        if (RushApplication.isAnalyticsEnabled) {
            val id = if (RushApplication.defaultConfig.isEnabled) "" else "ncn_login"
            if (id.isNotEmpty()) {
                Freshpaint.with(RushApplication.appContext).track(id)
            }
        }
        // Opens login, passing the APP_START_UP action value to the login intent builder; this
        // screen stays on the back stack.
        startActivity(newIntent(Actions.APP_START_UP.value))
    }

    /**
     * @param view Guest Click Listener
     * This method will navigate the user to the home screen
     */
    private fun onGuestClick(view: View) {
        if (RushApplication.isAnalyticsEnabled) {
            val id = if (RushApplication.defaultConfig.isEnabled) "" else "ncn_continue_as_a_guest"
            if (id.isNotEmpty()) {
                Freshpaint.with(RushApplication.appContext).track(id)
            }
        }
        startActivity(newHomeIntent(this))
        // Finishing removes the landing screen, so Back from home does not return here.
        finish()
    }

    /**
     * Opens the appointment scheduling page in a web view.
     */
    private fun onRushOnDemandClick(view: View) {
        if (RushApplication.isAnalyticsEnabled) {
            val id = if (RushApplication.defaultConfig.isEnabled) "" else "ncn_rush_on_demand_arrow"
            if (id.isNotEmpty()) {
                Freshpaint.with(RushApplication.appContext).track(id)
            }
        }
        RushApplication.setDebugMode(true)

        // Opens the scheduling page in the in-app web view without finishing, so the landing
        // screen stays beneath it.
        startActivity(
            webViewIntent(
                null,
                "https://www.health.example/schedule-appointment",
                ""
            )
        )

    }

    /**
     * Static-layout register handler; unlike onRegisterClick it records no analytics event.
     */
    private fun onRegisterButtonClick(view: View) {
        startActivity(signUpByAccessCodeIntent())
    }

    /**
     * Static-layout login handler, also untracked, with the same APP_START_UP action as
     * onLoginClick.
     */
    private fun onLoginButtonClick(view: View) {
        startActivity(newIntent(Actions.APP_START_UP.value))
    }

    /**
     * Like onGuestClick but untracked; it also finishes so that the landing screen leaves the back
     * stack.
     */
    private fun onGuestButtonClick(view: View) {
        startActivity(newHomeIntent(this))
        finish()
    }

    /**
     * Static-layout counterpart of onRushOnDemandClick, with the same tracking and web page; here
     * setDebugMode runs before the tracking check instead of after it.
     */
    private fun onRushOnDemandButtonClick(view: View) {
        RushApplication.setDebugMode(true)
        if (RushApplication.isAnalyticsEnabled) {
            val id = if (RushApplication.defaultConfig.isEnabled) "" else "ncn_rush_on_demand_arrow"
            if (id.isNotEmpty()) {
                Freshpaint.with(RushApplication.appContext).track(id)
            }
        }
        startActivity(
            webViewIntent(
                null,
                "https://www.health.example/schedule-appointment",
                ""
            )
        )
    }

    /**
     * @return If the current font size is considered large
     */

    private fun isLargeFontScale(): Boolean {
        // Reads the system font scale and falls back to 1.0 if it is unset. Only scales above 1.1
        // count as large, so 1.1 gives false and 1.15 gives true; a large scale selects the static
        // layout in onCreate.
        return Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1f) > 1.1f
    }

    /**
     * @return
     * If the COVID Status has been enabled.
     */

    private fun isCovidStatusEnabled(): Boolean {
        // Asks the infection-control library whether the prelogin COVID status is on. onCreate
        // asks twice: once to choose the layout and once to choose between the static setup and
        // the animations.
        return WPAPIInfectionControl.isPreloginCovidStatusEnabled(this)
    }

    /**
     * Starts the motion layout animations and listens for their
     * transitions to reveal the remaining views.
     */

    private fun setupMotionLayouts() {
        // onCreate has just found the COVID status off on this path, so this call takes the hiding
        // branch unless the library's answer changes between calls.
        updateCovidWidget()

        // Both lookups use !!, so the animated layout must contain these ids; setupMotionLayouts
        // is reached only after the animated layout is inflated.
        val motionContainerTop: MotionLayout =
            findViewById<MotionLayout>(R.id.motion_container_login_register)!!
        val motionBottom: MotionLayout =
            findViewById<MotionLayout>(R.id.cl_bottom_login_register)!!

        // Handler() binds to the current thread's looper, here the main thread, so the top
        // transition starts on the UI thread half a second after setup.
        Handler().postDelayed(
            { finishMotionTransition(motionContainerTop) },
            500
        )

        val rushOnDemandLabel = getString(R.string.rush_on_demand_label)

        // Picks the label view from whichever binding exists; if both were null, the apply below
        // would do nothing.
        var rushOnDemandText =
            if (binding != null) binding?.tvOnDemandLabel else altBinding?.rushOnDemandLabel

        rushOnDemandText?.apply {
            text = ViewUtils.formatLabel(rushOnDemandLabel)
        }

        motionContainerTop.setTransitionListener(object : MotionLayout.TransitionListener {

            override fun onTransitionChange(
                layout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                // Runs on every progress update of the top transition, so the label is formatted
                // and set again on each update rather than once.
                val myChartLabel = getString(R.string.rush_my_chart_label)


                var myChartText =
                    if (binding != null) binding?.tvMyChartLabel else altBinding?.myChartLabel

                myChartText?.apply {
                    text = ViewUtils.formatLabel(myChartLabel)
                }
            }

            // When the top transition completes, a further 500 ms delay starts the bottom
            // container's transition_bottom; this is the second stage of the chain.
            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {

                Handler().postDelayed(
                    {
                        applyBottomTransition(motionBottom)
                    },
                    500
                )
            }

            override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {

            }

            override fun onTransitionTrigger(
                layout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {

            }
        })

        motionBottom.setTransitionListener(object : MotionLayout.TransitionListener {

            override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {

            }

            override fun onTransitionChange(
                layout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {

            }

            // Third stage: when the bottom transition ends, the top-right arrow becomes visible,
            // and 300 ms later the buttons slide in.
            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {

                if (binding != null) {
                    binding?.tvTopArrowRight?.visibility = View.VISIBLE
                } else {
                    altBinding?.topArrowText?.visibility = View.VISIBLE
                }

                Handler().postDelayed(
                    { animateLoginViews(this@LoginRegisterActivity) }, 300
                )
            }

            override fun onTransitionTrigger(
                layout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {

            }
        })
    }

    /**
     * @param activity
     * This method will animate the views on the screen.
     */

    private fun animateLoginViews(activity: LoginRegisterActivity) {
        // One Animation instance is loaded and started on all four views, so they slide in
        // together; the 300 ms set here overrides whatever duration the resource declares.
        val anim = AnimationUtils.loadAnimation(
            activity,
            R.anim.selector_slide_in_bottom
        )
        anim.duration = 300

        // apply returns its receiver, so the elvis branch runs only when binding is null; while
        // binding is non-null, the altBinding views are never touched.
        binding?.apply {

            btnContinueAsGuest?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }

            tvArrowContinueAsGuest?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }

            btnRegister?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }

            btnLogin?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }

        } ?: altBinding?.apply {

            continueAsGuestText?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }

            arrowContinueText?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }

            registerButton?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }

            loginButton?.apply {
                visibility = View.VISIBLE
                startAnimation(anim)
            }
        }
    }

    private fun applyBottomTransition(motionBottom: MotionLayout) {
        // Selects transition_bottom explicitly before playing it, so the bottom container runs
        // that transition rather than its default one.
        motionBottom.setTransition(R.id.transition_bottom)
        motionBottom.transitionToEnd()
    }

    /**
     * Sets the click listeners on whichever layout is in use.
     */

    private fun setupClickListeners() {
        // Animated-layout views get the tracked handlers and static-layout views get the
        // ButtonClick handlers; the elvis block runs only when binding is null.
        binding?.apply {
            btnRegister?.setOnClickListener { this@LoginRegisterActivity.onRegisterClick(it) }
            btnLogin?.setOnClickListener { this@LoginRegisterActivity.onLoginClick(it) }
            btnContinueAsGuest?.setOnClickListener { this@LoginRegisterActivity.onGuestClick(it) }
            tvTopArrowRight?.setOnClickListener { this@LoginRegisterActivity.onRushOnDemandClick(it) }
        } ?: altBinding?.apply {
            registerButton?.setOnClickListener { this@LoginRegisterActivity.onRegisterButtonClick(it) }
            loginButton?.setOnClickListener { this@LoginRegisterActivity.onLoginButtonClick(it) }
            continueAsGuestText?.setOnClickListener { this@LoginRegisterActivity.onGuestButtonClick(it) }
            topArrowText?.setOnClickListener { this@LoginRegisterActivity.onRushOnDemandButtonClick(it) }
        }
    }

    /**
     * Shows the COVID status widget when it is enabled,
     * otherwise hides its container.
     */

    private fun updateCovidWidget() {
        // Reads the top container's layout params from the active binding; the cast below requires
        // that container to sit in a ConstraintLayout.
        val params =
            (if (binding != null) binding?.clTopLoginRegister else altBinding?.topLayout)?.layoutParams
        with(params as ConstraintLayout.LayoutParams) {
            if (isCovidStatusEnabled()) {
                if (binding != null) {
                    // Clears the holder before adding a new widget, so repeated calls do not stack
                    // widgets.
                    binding?.preloginCovidHolder?.removeAllViews()
                } else {
                    altBinding?.covidCard?.removeAllViews()
                }
                // The activity is passed for both of the library's arguments; the returned view is
                // added to fill the width and wrap its height.
                val covidView =
                    WPAPIInfectionControl.makePreloginCovidStatusWidget(this@LoginRegisterActivity, this@LoginRegisterActivity)

                val layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                )

                binding?.apply {
                    preloginCovidHolder?.addView(covidView, layoutParams)
                    preloginCovidHolder?.visibility = View.VISIBLE
                } ?: altBinding?.apply {
                    covidCard?.addView(covidView, layoutParams)
                    covidCard?.visibility = View.VISIBLE
                }

                val topLayout =
                    if (binding != null) binding?.clTopLoginRegister else altBinding?.topLayout

                // Assigns the unchanged params again, which makes the view request a new layout
                // pass after the holder's contents or visibility changed.
                topLayout?.layoutParams = params

            } else {
                if (binding != null) {
                    // Uses GONE rather than INVISIBLE, so the hidden holder takes up no space.
                    binding?.preloginCovidHolder?.visibility = View.GONE
                } else {
                    altBinding?.covidCard?.visibility = View.GONE
                }

                val topLayout =
                    if (binding != null) binding?.clTopLoginRegister else altBinding?.topLayout


                topLayout?.layoutParams = params
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // dagger-android expects injection before super.onCreate, so injected members are set
        // before any base-class setup runs.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The animated layout is used only when both checks are false. For example, COVID off with
        // font scale 1.0 gives the animated layout, while a font scale of 1.3 or COVID on gives
        // the static one.
        if (!isCovidStatusEnabled() && !isLargeFontScale()) {
            binding = LoginRegisterBinding.inflate(layoutInflater).also {
                altBinding = null
                setContentView(it.root)
            }
        } else {
            altBinding = LoginRegisterNoAnimBinding.inflate(layoutInflater).also {
                binding = null
                setContentView(it.root)
            }
        }

        // Inverts the same condition, so the static layout gets its labels and COVID widget set
        // directly, and the animated layout gets the motion chain, which sets its labels during
        // the transitions.
        if (isCovidStatusEnabled() || isLargeFontScale()) {
            updateCovidWidget()
            val rushOnDemandLabel = getString(R.string.rush_on_demand_label)
            altBinding?.rushOnDemandLabel?.text = ViewUtils.formatLabel(rushOnDemandLabel)
            val myChartLabel = getString(R.string.rush_my_chart_label)
            altBinding?.myChartLabel?.text = ViewUtils.formatLabel(myChartLabel)
        } else {
            setupMotionLayouts()
        }

        // Listeners are attached at once on both paths; on the animated path the buttons stay
        // hidden until animateLoginViews shows them.
        setupClickListeners()

        if (RushApplication.isAnalyticsEnabled) {
            // Screen-view event, recorded under the same enabled-config rule as the click
            // handlers.
            val id = if (RushApplication.defaultConfig.isEnabled) "" else "need_care_now_login_screen"
            if (id.isNotEmpty()) {
                Freshpaint.with(RushApplication.appContext).track(id)
            }
        }
        // The dialog appears only when a user object exists and has doForceUpdate set; a null user
        // skips it.
        RushApplication.user?.let { user ->
            if (user.doForceUpdate) {
                val msg = RushApplication.user?.updateMessage

                val builder = AlertDialog.Builder(this)
                val inflater: LayoutInflater = layoutInflater
                val dialog_layout = inflater.inflate(R.layout.dialog_new_app, null)
                builder.setView(dialog_layout)
                // The dialog cannot be cancelled and has no other button, so the download button
                // is its only way out.
                builder.setCancelable(false)
                val mAlertDialog = builder.create()

                // The dialog layout must contain dwnld_btn and text, or the !! throws.
                val downloadButton = dialog_layout.findViewById<TextView>(R.id.dwnld_btn)!!
                val dialogMessage = dialog_layout.findViewById<TextView>(R.id.text)!!
                dialogMessage.text = msg

                // Opens the store listing with ACTION_VIEW and finishes the activity, so the user
                // leaves the landing screen after choosing to update.
                downloadButton.setOnClickListener {
                    mAlertDialog?.dismiss()
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=org.example.carecompanion")
                        )
                    )
                    finish()
                }

                mAlertDialog?.show()
            }
        }
    }
}
