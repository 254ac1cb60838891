/*
 * Combines five Resource values into one HomeUIModel, either through create with typed arguments
 * or by calling the object as a five-argument function whose invoke casts each argument and
 * forwards it in the same position order.
 */
package edu.ralritor.mobile.ui.home

import edu.ralritor.mobile.domain.model.pregnancy.PregnancyStatus
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.Lambda

/** Builds the HomeUIModel from its five inputs. */
internal object HomeStateFactory :
    Lambda<HomeUIModel>(5),
    (Resource<*>, Resource<*>, Resource<*>, Resource<*>, Resource<*>) -> HomeUIModel {
    /**
     * Copies each argument unchanged into the matching HomeUIModel field; favoritesMenuModel feeds
     * favoriteMenuModel. The casts in invoke only check for Resource because of type erasure, so a
     * wrong payload type shows up later where the value is read, not here.
     */
    fun create(
        pregnancyStatus: Resource<PregnancyStatus>,
        favoritesMenuModel: Resource<FavoriteMenuModel>,
        newFromRushModel: Resource<NewFromRushModel>,
        locationFromRushModel: Resource<LocationFromRushModel>,
        menuJson: Resource<Any>
    ): HomeUIModel = HomeUIModel(
        pregnancyStatus = pregnancyStatus,
        favoriteMenuModel = favoritesMenuModel,
        newFromRushModel = newFromRushModel,
        locationFromRushModel = locationFromRushModel,
        menuJson = menuJson
    )

    // Function entry point: casts the inputs and delegates to create()
    override operator fun invoke(
        s1: Resource<*>, s2: Resource<*>, s3: Resource<*>, s4: Resource<*>, s5: Resource<*>
    ): HomeUIModel = create(
        s1 as Resource<PregnancyStatus>,
        s2 as Resource<FavoriteMenuModel>,
        s3 as Resource<NewFromRushModel>,
        s4 as Resource<LocationFromRushModel>,
        s5 as Resource<Any>
    )
}
