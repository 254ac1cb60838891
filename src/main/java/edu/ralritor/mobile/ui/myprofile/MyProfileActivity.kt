/*
 * Shows the profile screen: it injects its dependencies, inflates the view binding, sets the
 * toolbar title and places a MyProfileFragment in the fragment container.
 */
package edu.ralritor.mobile.ui.myprofile

import android.os.Bundle
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityMyProfileBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import javax.inject.Inject

class MyProfileActivity : BaseInjectionActivity() {

    private lateinit var binding: ActivityMyProfileBinding
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so androidInjector is already set when the base
        // class and any restored fragments start using it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMyProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.title_activity_my_profile), true)
        attachFragment()
    }

    /* Add fragment to the Activity programmatically */
    private fun attachFragment() {
        // Reuses a MyProfileFragment the manager already restored into the container, or creates
        // one; replace leaves just that fragment in the container.
        val frag = supportFragmentManager.findFragmentById(R.id.fragment)
        (frag as? MyProfileFragment ?: MyProfileFragment.newInstance()).let {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment, it, MyProfileFragment.getTagName())
                .commit()
        }
    }

}
