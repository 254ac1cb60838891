/*
 * Dagger module that supplies application-wide singletons: the context, Retrofit API interfaces,
 * the Room database, shared preferences, WorkManager, the master key cipher, and lists read from
 * JSON assets or the menu repository. The asset and menu providers catch IOException and fall back
 * to an empty result, so an unreadable asset yields an empty mapping or list instead of a crash.
 * The profile menu list is activity-scoped, so it is rebuilt for each activity component and reads
 * the feature flag at that moment.
 */
package edu.ralritor.mobile.injection.module

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import androidx.work.WorkManager
import dagger.Module
import dagger.Provides
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.encryption.MasterKeyCipher
import edu.ralritor.mobile.data.local.db.RushDatabase
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.data.remote.api.Api
import edu.ralritor.mobile.data.remote.api.ApiClient
import edu.ralritor.mobile.data.remote.api.AppApi
import edu.ralritor.mobile.data.remote.api.AuthInterceptor
import edu.ralritor.mobile.data.remote.api.ServiceStatusApi
import edu.ralritor.mobile.data.remote.api.TokenApi
import edu.ralritor.mobile.data.repository.AppMenuRepository
import edu.ralritor.mobile.injection.PerActivity
import edu.ralritor.mobile.ui.myprofile.MyProfileMenusModel
import edu.ralritor.mobile.ui.myprofile.MyProfileMenusModelMapper
import edu.ralritor.mobile.ui.searchdoctor.SearchKeyWordsMapping
import edu.ralritor.mobile.ui.transportation.CTAMenu
import timber.log.Timber
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Singleton

/**
 * Provides application-level dependencies.
 */
@Module
open class DataModule {
    @Provides
    @Singleton
    fun provideAppContext(application: RushApplication): Context {
        return application.applicationContext
    }

    @Singleton
    @Provides
    fun provideApi(networkInterceptor: AuthInterceptor): Api {
        // Each API provider builds its own ApiClient around the same interceptor, so the four
        // interfaces come from separate Retrofit instances.
        return ApiClient(networkInterceptor).retrofit.create(Api::class.java)
    }

    @Singleton
    @Provides
    fun provideAppApi(networkInterceptor: AuthInterceptor): AppApi {
        return ApiClient(networkInterceptor).retrofit.create(AppApi::class.java)
    }


    @Singleton
    @Provides
    fun provideTokenApi(networkInterceptor: AuthInterceptor): TokenApi {
        return ApiClient(networkInterceptor).retrofit.create(TokenApi::class.java)
    }


    @Singleton
    @Provides
    fun provideServiceStatusApi(networkInterceptor: AuthInterceptor): ServiceStatusApi {
        return ApiClient(networkInterceptor).retrofit.create(ServiceStatusApi::class.java)
    }

    @Singleton
    @Provides
    fun provideDatabase(context: Context): RushDatabase {
        // fallbackToDestructiveMigration drops and recreates the tables when no migration covers a
        // schema version change, so local data is lost rather than the database failing to open.
        return Room.databaseBuilder(context.applicationContext,
                RushDatabase::class.java, "rush.db").fallbackToDestructiveMigration()
                .build()
    }


    @Singleton
    @Provides
    fun loadSearchKeyWordsMapping(context: Context): SearchKeyWordsMapping {
        try {
            val jsonUrl = context.assets.open("search_key_word_mapping.json")
            // Only IOException is caught here; a Gson parsing error in the asset propagates to the
            // injection site.
            return InputStreamReader(jsonUrl).use { com.google.gson.Gson().fromJson(it, SearchKeyWordsMapping::class.java) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return SearchKeyWordsMapping(ArrayList())
    }

    @Singleton
    @Provides
    fun loadCtaMenuItems(context: Context): List<*> {

        try {
            // The asset file name comes from a string resource rather than a literal.
            val jsonUrl = context.assets.open(context.getString(R.string.cta_list_menu))
            val menuModel = InputStreamReader(jsonUrl).use { com.google.gson.Gson().fromJson(it, CTAMenu::class.java) }
            Timber.d("Number of cta item:%s", menuModel.ctaMenuItems)
            return menuModel.ctaMenuItems
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return ArrayList<Any>()
    }

    @Provides
    @PerActivity
    fun loadMyProfileMenus(appRepository: AppMenuRepository): List<MyProfileMenusModel.MyProfileMenus> {

        try {
            val menuData=appRepository.getMenus()
            val model= MyProfileMenusModelMapper().transform(menuData)
            // When the feature flag is on, items marked visible are kept; otherwise only those
            // marked visibleForGuest remain.
            val visibleProfileItems=model.myProfileMenus.filter {
                if (RushApplication.instance.application.isFeatureEnabled) {
                    it.visibility.android.visible
                }else{
                    it.visibility.android.visibleForGuest
                }
            }
            return visibleProfileItems
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    @Singleton
    @Provides
    fun provideSharedPreferences(context: Context): SharedPreferences {
        // Every injection of SharedPreferences shares the single rush_prefs file obtained through
        // PreferencesHelper.
        return PreferencesHelper.getPreferences(context, "rush_prefs")
    }

    @Singleton
    @Provides
    fun provideWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)

    @Singleton
    @Provides
    fun provideEncryptor(): MasterKeyCipher {
        // createMasterKey runs once when the singleton is first built, before any consumer
        // receives the cipher.
        val cipher = MasterKeyCipher()
        cipher.createMasterKey()
        return cipher
    }


}
