/*
 * Declares the app's Room database over ten entity tables at schema version 14, with no schema
 * file exported. Room generates the concrete class from these abstract accessors, and callers get
 * each table's DAO from the built database instance. Each DAO method returns the generated DAO
 * type for one table. Changing any entity's columns while keeping this version lets Room's schema
 * check fail when it opens an existing database file.
 */
package edu.ralritor.mobile.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import edu.ralritor.mobile.data.local.dao.CredentialDao
import edu.ralritor.mobile.data.local.dao.FavoriteListDao
import edu.ralritor.mobile.data.local.dao.FavoriteMenuDao
import edu.ralritor.mobile.data.local.dao.FoodOptionsCategoryDao
import edu.ralritor.mobile.data.local.dao.GuestDao
import edu.ralritor.mobile.data.local.dao.ItemDao
import edu.ralritor.mobile.data.local.dao.MenuDao
import edu.ralritor.mobile.data.local.dao.NewsDao
import edu.ralritor.mobile.data.local.dao.StateDao
import edu.ralritor.mobile.data.local.model.DbAppMenus
import edu.ralritor.mobile.data.local.model.Credentials
import edu.ralritor.mobile.data.local.model.FavoriteInfo
import edu.ralritor.mobile.data.local.model.FavoriteMenu
import edu.ralritor.mobile.data.local.model.FoodOptionsCategories
import edu.ralritor.mobile.data.local.model.GuestInfo
import edu.ralritor.mobile.data.local.model.Locations
import edu.ralritor.mobile.data.local.model.ModelBase
import edu.ralritor.mobile.data.local.model.News
import edu.ralritor.mobile.data.local.model.State

@Database(
    entities = [
        GuestInfo::class,
        FavoriteInfo::class,
        Credentials::class,
        FavoriteMenu::class,
        DbAppMenus::class,
        ModelBase::class,
        State::class,
        News::class,
        Locations::class,
        FoodOptionsCategories::class
    ],
    version = 14,
    exportSchema = false
)
/**
 * ModelBase has no accessor here, so this class gives no DAO for its table.
 */
abstract class RushDatabase : RoomDatabase() {
    abstract fun guestInfoDao(): GuestDao
    abstract fun favoriteInfoDao(): FavoriteListDao
    abstract fun credentialsDao(): CredentialDao
    abstract fun favoriteMenuDao(): FavoriteMenuDao
    abstract fun appMenusDao(): MenuDao
    abstract fun stateDao(): StateDao
    abstract fun newsDao(): NewsDao
    abstract fun locationsDao(): ItemDao
    abstract fun foodOptionsDao(): FoodOptionsCategoryDao
}
