/*
 * Shows a screen of four social-network icons. Tapping one reads that network's URL from string
 * resources and starts SocialWebViewActivity through createSocialWebViewIntent, which carries the
 * URL as an extra. The binding is inflated in onCreate before the listeners are attached, so
 * setupClickListeners has to run after setContentView.
 */
package edu.ralritor.mobile.ui.social

import android.os.Bundle
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivitySocialMenuBinding
import edu.ralritor.mobile.ui.base.BaseActivity

/**
 * Displays social media links; each one opens in [SocialWebViewActivity].
 */
class SocialMenuActivity : BaseActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    private lateinit var binding: ActivitySocialMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySocialMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.connect_with_rush), showBackArrow = true)
        setupClickListeners()
    }

    /**
     * Each listener reads its URL only when tapped and hands it to the web view screen; the `this`
     * inside each lambda is the activity, used as the intent's Context.
     */
    private fun setupClickListeners() {
        // Facebook
        binding.imageSocialMenuFacebook.setOnClickListener {
            val url = getString(R.string.rush_facebook_url)
            startActivity(createSocialWebViewIntent(this, url))
        }

        // Instagram
        binding.imageSocialMenuInstagram.setOnClickListener {
            val url = getString(R.string.rush_instagram_url)
            startActivity(createSocialWebViewIntent(this, url))
        }

        // Twitter
        binding.imageSocialMenuTwitter.setOnClickListener {
            val url = getString(R.string.rush_twitter_url)
            startActivity(createSocialWebViewIntent(this, url))
        }

        // LinkedIn
        binding.imageSocialMenuLinkedin.setOnClickListener {
            val url = getString(R.string.rush_linkedin_url)
            startActivity(createSocialWebViewIntent(this, url))
        }
    }
}
