/*
 * Dagger module for screen-level objects: the carousel pages read from a JSON asset chosen by
 * saved language, the carousel adapter, the drawer menu list from the menu repository, and the
 * medication list adapters, whose click listeners are the hosting activities themselves. Asset and
 * repository reads that raise IOException leave empty lists.
 */
package edu.ralritor.mobile.injection.module

import android.content.Context
import dagger.Module
import dagger.Provides
import edu.ralritor.mobile.data.repository.AppMenuRepository
import edu.ralritor.mobile.injection.PerActivity
import edu.ralritor.mobile.injection.PerFragment
import edu.ralritor.mobile.ui.carousel.CarouselActivity
import edu.ralritor.mobile.ui.carousel.CarouselModel
import edu.ralritor.mobile.ui.carousel.CarouselPage
import edu.ralritor.mobile.ui.carousel.CarouselPagerAdapter
import edu.ralritor.mobile.ui.goodRx.MedicationAdapter
import edu.ralritor.mobile.ui.goodRx.MedicationPricesAdapter
import edu.ralritor.mobile.ui.goodRx.MedicationsActivity
import edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivity
import edu.ralritor.mobile.ui.home.DrawerMenuItemsMapper
import edu.ralritor.mobile.util.LocaleHelper
import timber.log.Timber
import java.io.IOException
import java.io.InputStreamReader

@Module
class ScreenModule {
    private val carouselDataFile = "carousel_data.json"
    private val carouselDataFileSpanish = "carousel_data_es.json"

    @Provides
    @PerActivity
    fun loadCarouselPages(context: Context): List<CarouselPage> {
        val carouselPages = ArrayList<CarouselPage>()
        try {
            Timber.d("language: " + LocaleHelper.getSavedLanguage(context));
             // The Spanish asset is used when the saved language string contains
             // LocaleHelper.secondaryLanguage; any other saved language uses the default file.
             val inputFilePath = if (LocaleHelper.getSavedLanguage(context).contains(LocaleHelper.secondaryLanguage)) {
                carouselDataFileSpanish
            } else {
                carouselDataFile
            }
            val jsonUrl = context.assets.open(inputFilePath)
            val model = InputStreamReader(jsonUrl).use { com.google.gson.Gson().fromJson(it, CarouselModel::class.java) }
            Timber.d("slider page Size :%s", model.carouselPages.size)
            // Wrap the pages with copies of the last and first page at both ends
            val firstPage = model.carouselPages[0]
            carouselPages.add(model.carouselPages[model.carouselPages.size - 1])
            for (i in model.carouselPages.indices) {
                carouselPages.add(model.carouselPages[i])
            }
            carouselPages.add(firstPage)

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return carouselPages
    }

    @Provides
    @PerActivity
    fun provideCarouselAdapter(context: CarouselActivity, carouselPageList: List<CarouselPage>): CarouselPagerAdapter {
        return CarouselPagerAdapter(context, carouselPageList);
    }

    @Provides
    @PerActivity
    fun loadDrawerMenuItems(appRepository: AppMenuRepository): List<*> {

        try {
            val menuData=appRepository.getMenus()
            val menusModel= DrawerMenuItemsMapper().transform(menuData)
            val drawerMenuItems=menusModel.drawerMenuItems
            // Returns a copy of the mapped drawer items; an IOException from the repository yields
            // an empty list instead.
            return drawerMenuItems.toList()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return ArrayList<Any>()
    }

    @Provides
    @PerFragment
    fun provideMedicationsItemClickListener(medicationsActivity: MedicationsActivity): MedicationAdapter.OnItemClickListener {
        // The activity itself is the click listener, so the adapter below calls back into
        // MedicationsActivity.
        return medicationsActivity
    }

    @Provides
    @PerFragment
    fun provideMedicationsAdapter(itemClickListener: MedicationAdapter.OnItemClickListener): MedicationAdapter {
        // The adapter starts with an empty item list.
        return MedicationAdapter(ArrayList(), itemClickListener)
    }

    @Provides
    @PerFragment
    fun provideMedicationsPricesItemClickListener(medicationsPricesActivity: MedicationsPricesActivity): MedicationPricesAdapter.OnItemClickListener {
        // MedicationsPricesActivity likewise serves as the listener for the prices adapter.
        return medicationsPricesActivity
    }

    @Provides
    @PerFragment
    fun provideMedicationsPricesAdapter(itemClickListener: MedicationPricesAdapter.OnItemClickListener): MedicationPricesAdapter {
        return MedicationPricesAdapter(ArrayList(), itemClickListener)
    }






}
