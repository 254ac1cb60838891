/*
 * Runs a looping onboarding carousel and controls entry into the app. onCreate reads an
 * AppUpdateModel from the launching intent, then builds the pager, the dot indicator and the click
 * handlers. onResume compares that model with the installed version code and may show a mandatory
 * update dialog or an optional one at most hourly. The pager's first and last pages are
 * wrap-around buffers: onPageSelected jumps from them to the opposite real page, and the dots
 * array leaves those two slots null. Continue opens the terms screen or login/register, depending
 * on the stored terms state.
 */
package edu.ralritor.mobile.ui.carousel

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.ActivityCarouselBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.home.AppUpdateModel
import edu.ralritor.mobile.ui.loginregister.createLoginRegisterIntent
import edu.ralritor.mobile.ui.termscondition.createIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.ViewUtils
import javax.inject.Inject

class CarouselActivity : BaseInjectionActivity(), ViewPager.OnPageChangeListener{

    private lateinit var binding : ActivityCarouselBinding

    @Inject
    lateinit var pagerAdapter: CarouselPagerAdapter
    /**
     * Set to pagerAdapter.count by createPageDots; onPageSelected loops over it.
     */
    private var dotCount = 0
    /**
     * Has one slot per pager page, but slots 0 and dotCount - 1 stay null because the buffer pages
     * get no dot, so every access goes through ?.
     */
    private lateinit var dots: Array<ImageView?>
    @Inject
    lateinit var preferences: SharedPreferences
    private lateinit var appUpdateModel: AppUpdateModel
    /**
     * Wait before the non-animated wrap-around jump in onPageSelected.
     */
    private val pageSwitchDelayMillis:Long = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected adapter and preferences exist for
        // everything below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityCarouselBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Throws if the launching intent carries no parcelable under this key; the model is kept
        // for every onResume check.
        appUpdateModel = intent.getParcelableExtra("AppUpdateModel")!!

        configurePageIndicatorLayout()
        // setUpPager selects page 1 before it attaches the listener, so onPageSelected never runs
        // against the not-yet-created dots array; createPageDots highlights dot 1 by hand instead.
        setUpPager()
        createPageDots()
        bindButtonListeners()
        bindCheckboxListener()
        binding.sliderContinueButton.text = getString(R.string.guest_skip)
    }

    private fun checkForAppUpdate(appUpdateModel: AppUpdateModel){
        val info = packageManager.getPackageInfo(packageName, 0)
        val currentVersionCode = PackageInfoCompat.getLongVersionCode(info)
        // versionId is a string parsed with toInt, which throws on non-numeric text; no dialog
        // appears when the installed version code is equal or higher.
        if(currentVersionCode < appUpdateModel.android.versionId.toInt()) {
            // Compared as text, so only the exact string true makes the update mandatory.
            if (appUpdateModel.android.updateRequired == "true") {
                val onExitListener = View.OnClickListener {
                    // Exit closes every activity in this affinity and removes the task from
                    // recents.
                    finishAffinity()
                    finishAndRemoveTask()
                }
                val onMandatoryUpdateListener = View.OnClickListener { openPlayStore() }
                DialogHelper.showNonCancelableDialog(this,appUpdateModel.android.updateDescription,false,getString(R.string.app_update_str_update), getString(R.string.exit),onMandatoryUpdateListener,onExitListener)

            } else {
                val onOptionalUpdateListener = View.OnClickListener { openPlayStore() }
                // The optional prompt appears at most once an hour; the timestamp is saved before
                // the dialog, so another onResume within the hour skips it.
                if (isUpdateReminderDue()) {
                    val updateReminderTimestamp = System.currentTimeMillis()
                    PreferencesHelper.instance.putPreference(preferences, "appUpdateTimeKey", updateReminderTimestamp)
                    DialogHelper.showNonCancelableDialog(this,appUpdateModel.android.updateDescription,false,getString(R.string.app_update_str_update), getString(R.string.app_update_str_later),onOptionalUpdateListener,null)
                }
            }
        }
    }

    private fun bindButtonListeners() {
        binding.sliderContinueIcon.setOnClickListener { proceedToNextScreen() }
        binding.sliderContinueButton.setOnClickListener { proceedToNextScreen() }
    }

    private fun bindCheckboxListener() {
        binding.carouselCheckBox.setOnClickListener {
            val checkBox = it as CheckBox
            if (checkBox.isChecked) {
                // Stores the checkbox's new state under SkipCarouselCheckBox on every click.
                PreferencesHelper.instance.putPreference(preferences, "SkipCarouselCheckBox", true)
            } else {
                PreferencesHelper.instance.putPreference(preferences, "SkipCarouselCheckBox", false)
            }
        }
    }

    private fun isUpdateReminderDue() : Boolean{
        val lastUpdateTimestamp = preferences.getLong("appUpdateTimeKey", 0)
        // One hour is 3,600,000 ms. With no stored value the default 0 makes the reminder due at
        // once; a reminder saved at 10:00 is due again at 11:00.
        return lastUpdateTimestamp + 1 * 60 * 60 * 1000  <= System.currentTimeMillis()
    }

    private fun proceedToNextScreen(){
        val onTermsListener = View.OnClickListener { startActivity(createIntent(false)) }
        val termsStatus = ViewUtils.instance.checkTermsAccepted(preferences, this, onTermsListener  )

        // Unless termsAccepted is false the user goes straight to login/register, and
        // finishAffinity drops this carousel and the activities below it from the task.
        if(termsStatus.termsAccepted != false) {
            // display login/register screen
            val loginIntent = createLoginRegisterIntent(Actions.APP_START_UP.value)
            startActivity(loginIntent)
            finishAffinity()
            return
        }

        // Reached only when terms are not accepted; the terms screen opens on top and the carousel
        // stays. If termsUpdated is not false either, the click does nothing.
        if(termsStatus.termsUpdated == false){
            // display terms screen
            startActivity(createIntent(false))
            return
        }
    }

    private fun openPlayStore() {
        try {
            val packageName = this.applicationContext.packageName
            // Tries the store app's market scheme first; if no activity handles it, the catch
            // opens the same listing over https.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
        }

    }

    private fun configurePageIndicatorLayout(){
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        val checkboxStartMargin = resources.getDimensionPixelSize(R.dimen.sign_up_activation_code_start_margin)
        val checkboxBottomMargin = resources.getDimensionPixelSize(R.dimen.carousel_slider_checkbox_bottom_margin)
        val checkboxEndMargin = resources.getDimensionPixelSize(R.dimen.carousel_right_margin)
        layoutParams.setMargins(checkboxStartMargin, 0, checkboxEndMargin, checkboxBottomMargin)
        // Anchors the checkbox's bottom to the page indicator's top; these params replace whatever
        // the layout gave the checkbox.
        layoutParams.bottomToTop = R.id.linearlayout_slider_pageIndicator
        binding.carouselCheckBox.layoutParams = layoutParams
    }

    private fun createPageDots() {
        dotCount = pagerAdapter.count
        // exclude first & last page
        dots = arrayOfNulls(dotCount)
        for (i in 0 until dotCount) {
            // With 5 pages, dots are created only for indices 1 to 3.
            if (i == 0 || i == dotCount - 1) {
                continue
            }
            dots[i] = ImageView(this)
            dots[i]?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.slider_nonselecteditem_dot, null))
            dots[i]?.scaleType = ImageView.ScaleType.FIT_XY
            // Size and side margins are raw pixels, not dp; only the bottom margin comes from a
            // dimension resource.
            val params = LinearLayout.LayoutParams(30, 30)
            params.setMargins(16, 0, 16, resources.getDimensionPixelSize(R.dimen.carousel_slider_dot_bottom_margin))
            binding.pageIndicatorLayout.addView(dots[i], params)
        }
        // Marks the first real page, matching setCurrentItem(1) in setUpPager; needs at least two
        // pages or the array access throws.
        dots[1]?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.slider_selecteditem_dot, null))
    }

    private fun setUpPager(){
        binding.sliderPager.adapter = pagerAdapter
        binding.sliderPager.setCurrentItem(1)
        binding.sliderPager.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // On buffer positions 0 and count - 1 the slot is null, so after the reset no dot is lit
        // until the jump lands.
        for (i in 0 until dotCount) {
            dots[i]?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.slider_nonselecteditem_dot, null))
        }
        dots[position]?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.slider_selecteditem_dot, null))

        // With 5 pages, landing on page 0 jumps to page 3 and landing on page 4 jumps to page 1,
        // both without animation after the delay; ViewPager then calls onPageSelected again, which
        // updates the dots.
        if (position == 0) {
            Handler().postDelayed({ binding.sliderPager.setCurrentItem(pagerAdapter.count - 2, false) },pageSwitchDelayMillis)
        }

        if (position == pagerAdapter.count - 1) {
            Handler().postDelayed({ binding.sliderPager.setCurrentItem(1, false) },pageSwitchDelayMillis)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from the store or the terms screen checks for an
        // update again.
        this.checkForAppUpdate(appUpdateModel)
    }

}
