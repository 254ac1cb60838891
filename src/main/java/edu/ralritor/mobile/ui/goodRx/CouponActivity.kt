/*
 * Shows one coupon as HTML in a WebView. onCreate gets CouponViewModel from the injected factory,
 * starts observing it and then loads the coupon for the key in the intent. Each posted Resource
 * reaches onCouponState: loading shows the progress bar, success decodes the Base64 coupon HTML,
 * inserts a style rule and loads it into the WebView, and error shows the message in a dialog.
 */
package edu.ralritor.mobile.ui.goodRx

import android.os.Bundle
import android.util.Base64
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityGoodrxCouponBinding
import edu.ralritor.mobile.domain.model.goodRx.Coupon
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class CouponActivity : BaseActivity() {
    private lateinit var binding: ActivityGoodrxCouponBinding

    @Inject
    lateinit var couponViewModelFactory: ViewModelProvider.Factory
    private lateinit var couponViewModel: CouponViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before couponViewModelFactory is read below; reading that lateinit field
        // before it is injected would throw.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityGoodrxCouponBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.coupon_title), true)
        setHomeVisible(false)

        couponViewModel = getViewModel(couponViewModelFactory)
        // The observer is registered before loadCoupon starts, so the states it posts reach
        // onCouponState while the activity is started.
        observeCoupon()

        // The key is the extra written by createCouponIntent; a missing extra still leads to a
        // load, with an empty key.
        val key = intent.getStringExtra(COUPON_KEY) ?: ""
        couponViewModel.loadCoupon(key)

        setupHandler()
        teardownHandler()
    }

    private fun getViewModel(factory: ViewModelProvider.Factory): CouponViewModel {
        // The provider is scoped to this activity, so a configuration change returns the same
        // CouponViewModel, though onCreate then calls loadCoupon again.
        return ViewModelProvider(this, factory).get(CouponViewModel::class.java)
    }

    private fun observeCoupon() {
        couponViewModel.getCouponLiveData().observe(this@CouponActivity,
            Observer { onCouponState(it) })
    }

    private fun onCouponState(coupon: Resource<Coupon>) {
        when (coupon.status) {
            ResourceState.LOADING ->
                showProgress(binding.progressBar, this)
            ResourceState.SUCCESS -> {
                hideProgress(binding.progressBar, this)
                // A success without data only hides the progress bar and leaves the WebView as it
                // was.
                coupon.data?.let {
                    // Kotlin's String(ByteArray) reads the decoded bytes as UTF-8, which matches
                    // the encoding passed to the WebView below.
                    val htmlData = String(Base64.decode(it.couponData.couponHtml, Base64.DEFAULT))
                    loadCouponHtml(htmlData)
                }
            }
            ResourceState.ERROR -> {
                hideProgress(binding.progressBar, this)
                val errorCode : String = coupon.message.toString()
                DialogHelper.showSimpleDialog(this, errorCode, this.getString(R.string.ok), null)
            }
            else -> return
        }
    }

    private fun loadCouponHtml(couponHtml: String) {
        binding.couponWebView.settings.javaScriptEnabled = true
        // Give the 'coupon' div a padding-top of 0px
        val openTag = "<style>"
        val closingTag = "</style>"
        val style =  "#coupon {padding-top: 0px !important;/* box-shadow: 0 0 black; */ }"
        val trimmedHtml = couponHtml.trim()
        // The style goes just before "</head>" (or at the start when there is none), e.g.
        // "<head></head>" becomes "<head><style>…</style></head>", so it is the last style in
        // the head. The !important still overrides earlier rules.
        val headLoc = trimmedHtml.indexOf("</head>")
        val newHtml = java.lang.StringBuilder(trimmedHtml).insert(headLoc.coerceAtLeast(0), openTag + style + closingTag)
        // The page is handed over as a string with its MIME type and encoding, not fetched from a
        // URL.
        binding.couponWebView.loadDataWithBaseURL("", "$newHtml", "text/html", "UTF-8", "")
    }

    companion object {
        const val COUPON_KEY = "coupon_key"
    }
}
