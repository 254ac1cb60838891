package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.Lambda

/** Builds the HomeUIModel from its five inputs. */
internal object HomeStateFactory :
    Lambda<HomeUIModel>(5),
    (Resource<*>, Resource<*>, Resource<*>, Resource<*>, Resource<*>) -> HomeUIModel {
    /**
     * The positional invoke maps s1..s5 to pregnancy status, favorites, news, locations and menu,
     * in that order. Because of erasure its casts only verify Resource, so a payload passed in the
     * wrong order surfaces later, where it is read.
     */
    fun create(
        pregnancyStatus: Resource<String>,
        favoritesMenuModel: Resource<List<FavoritesMenuItemList>>,
        newFromRushModel: Resource<List<NewFromRushInfo2>>,
        locationFromRushModel: Resource<List<LocationFromRushInfo>>,
        menuJson: Resource<List<MainMenuInfo>>
    ): HomeUIModel = HomeUIModel(
        pregnancyStatus = pregnancyStatus,
        favoritesMenuModel = favoritesMenuModel,
        newFromRushModel = newFromRushModel,
        locationFromRushModel = locationFromRushModel,
        menuJson = menuJson
    )

    // Function entry point: casts the inputs and delegates to create()
    override operator fun invoke(
        s1: Resource<*>, s2: Resource<*>, s3: Resource<*>, s4: Resource<*>, s5: Resource<*>
    ): HomeUIModel = create(
        s1 as Resource<String>,
        s2 as Resource<List<FavoritesMenuItemList>>,
        s3 as Resource<List<NewFromRushInfo2>>,
        s4 as Resource<List<LocationFromRushInfo>>,
        s5 as Resource<List<MainMenuInfo>>
    )
}
