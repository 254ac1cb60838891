/*
 * Dagger module that builds one MenuUtils per activity component from the hosting
 * AppCompatActivity and the injected SharedPreferences.
 */
package edu.ralritor.mobile.injection.module

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import dagger.Module
import dagger.Provides
import edu.ralritor.mobile.injection.PerActivity
import edu.ralritor.mobile.ui.home.MenuUtils

@Module
class MenuUtilsModule{
    @Provides
    @PerActivity
    fun provideMenuUtils(activity: AppCompatActivity, preference:SharedPreferences): MenuUtils {
        return MenuUtils(activity,preference)
    }

}
