/*
 * Converts between stored favorite-doctor rows and the domain FavoriteInfo, which holds only a
 * list of NPIs. The user ID for new rows is read from the application's default config.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.local.model.FavoriteInfo as DbFavoriteInfo
import edu.ralritor.mobile.domain.model.FavoriteInfo

open class FavoriteInfoMapper {

    fun toFavoriteInfoList(dbfavoriteInfo: List<DbFavoriteInfo>): FavoriteInfo {
        var doctorNPIList = ArrayList<String>()
        // Each row contributes its NPI in order; duplicates are kept and the row's userID is
        // dropped.
        dbfavoriteInfo.forEach {
             doctorNPIList.add(it.favoriteDocNPI)
        }
        val favoriteInfo = FavoriteInfo(doctorNPIList)
        return favoriteInfo
    }

    fun toFavoriteInfoEntities(favoriteInfoList: FavoriteInfo): List<DbFavoriteInfo> {
        var favoriteDBList = ArrayList<DbFavoriteInfo>()
        favoriteInfoList.doctorNPIs.forEach { favoriteDocId ->
            if (RushApplication.defaultConfig.userId != null){
                favoriteDBList.add(
                    DbFavoriteInfo(
                    favoriteDocNPI = favoriteDocId,
                    userID = RushApplication.defaultConfig.userId!!,
                    )
                )
            }
        }
        return favoriteDBList
    }
}
