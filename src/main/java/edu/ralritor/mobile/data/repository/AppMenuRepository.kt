/*
 * Supplies the app menu and several settings lookups, using the token handling it inherits. The
 * menu is kept in memory in cachedMenus. It is filled from three sources: the server JSON through
 * loadCache, the stored database row through clearCache, or the bundled asset on the first
 * getMenus call if neither of those ran first. The settings, deployed state and registration
 * minimum age requests each wait for a valid access token. They then add a bearer authorization
 * header, call AppApi and map the response entity to a domain value emitted as Single<Any>.
 */
package edu.ralritor.mobile.data.repository

import com.google.gson.Gson
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.encryption.MasterKeyCipher
import edu.ralritor.mobile.data.local.db.RushDatabase
import edu.ralritor.mobile.data.local.model.DbAppMenus
import edu.ralritor.mobile.data.mapper.PersistedAppSettingsMapper
import edu.ralritor.mobile.data.mapper.AppSettingsMapper
import edu.ralritor.mobile.data.mapper.app.AppMenusMapper
import edu.ralritor.mobile.data.mapper.app.DeployedVersionsMapper
import edu.ralritor.mobile.data.mapper.patientregistration.RegistrationMinAgeMapper as RegistrationMinAgeMapper2
import edu.ralritor.mobile.data.remote.api.AppApi
import edu.ralritor.mobile.data.remote.api.TokenApi
import edu.ralritor.mobile.data.remote.model.app.AppMenusEntity
import edu.ralritor.mobile.data.remote.model.app.AppSettingsEntity
import edu.ralritor.mobile.data.remote.model.app.DeployedVersionsEntity
import edu.ralritor.mobile.data.remote.model.app.PersistedSettingsEntity
import edu.ralritor.mobile.data.remote.model.patientregistration.RegistrationMinAgeEntity
import edu.ralritor.mobile.domain.model.app.AppMenus
import edu.ralritor.mobile.domain.repository.LocalDataSource
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber
import java.io.InputStreamReader

/**
 * A repository class to fetch menu from local json file included in this application.
 *
 * @property appApi Api implementation
 * @property db RushDatabase instance
 * @property encryptionServices instance of the masterkeycryptotool.
 */
class AppMenuRepository(
    private val appApi: AppApi,
    tokenApi: TokenApi,
    db: RushDatabase,
    encryptionServices: MasterKeyCipher
) : TokenRepository(tokenApi, db, encryptionServices),
    LocalDataSource {

    /**
     * Written by getMenus, loadMenusFromDb and MenuJsonStore. It stays null until one of them
     * assigns it, and whichever runs last decides what getMenus returns.
     */
    private var cachedMenus: AppMenus? = null

    /**
     * Fetches the menu from the server, caches it and stores its json in the db.
     */
    override fun loadCache(): Completable {
        // Nothing runs until subscription. The token must resolve before the menu request is
        // built, and a token error ends the Completable without touching the cache.
        return getValidAccessToken().flatMapCompletable { token ->
            val commonHeaders = getCommonHeaders()
            // The header value is the bearer resource string joined directly to the token, so any
            // separating space must come from that resource.
            commonHeaders[context.getString(R.string.authorization)] =
                context.getString(R.string.bearer) + token
            // The response arrives as raw JSON text. MenuJsonStore parses it, replaces cachedMenus
            // and writes the text to the db, and any exception it throws becomes an error of this
            // Completable.
            appApi.getAppMenus(commonHeaders).flatMapCompletable(FunctionAdapter(MenuJsonStore(this)))
        }
    }

    /**
     * Generic authorized request. headerRequest receives the header map with the bearer
     * authorization added and returns the entity. entityMapper then turns that entity into the
     * value the Single emits.
     */
    fun <E : Any> fetchWithAuth(
        headerMap: HashMap<String, String>?,
        headerRequest: (HashMap<String, String>) -> Single<E>,
        entityMapper: (E) -> Single<Any>
    ): Single<Any> =
        getValidAccessToken()
            .flatMap(
                TokenRequestFunction(
                    headerMap,
                    this,
                    headerRequest,
                    entityMapper
                )
            )

    /**
     * Returns the cached menu, loading it from assets if needed.
     */
    fun getMenus(): AppMenus {
        // If neither loadCache nor clearCache has run before the first call, the asset is read
        // synchronously on the calling thread.
        if (cachedMenus == null) {
            cachedMenus = loadMenusFromAssets()
        }

        // The value cannot be null here: it was just assigned, or an exception from
        // loadMenusFromAssets has already propagated.
        return cachedMenus!!
    }

    /**
     * Fetches app settings.
     * @return App Settings as an observable
     */
    fun fetchAppSettings(): Single<Any> =
        fetchWithAuth(null, { headerMap ->
            appApi.getAppSettings(headerMap)
        }, SettingsMapper)

    /**
     * Fetch deployed All states data.
     * @return State data as an observable
     */
    fun fetchDeployedStates(): Single<Any> =
        fetchWithAuth(null, { headerMap ->
            appApi.getDeployedStates(headerMap)
        }, DeployedStateMapper)

    fun loadMenusFromAssets(): AppMenus {
        Timber.d("App Menu Getting menu from assets")
        // The asset file name comes from a string resource, so renaming the asset means changing
        // that resource.
        val jsonFileName = context.getString(R.string.home_grid_menu)
        val inputStream = context.assets.open(jsonFileName)
        val inputJsonReader = InputStreamReader(inputStream)
        // use closes the reader, and the asset stream under it, even if Gson throws. A malformed
        // file makes this method throw instead of returning.
        val appMenusEntity = inputJsonReader.use { Gson().fromJson(it, AppMenusEntity::class.java) }
        return AppMenusMapper().toDomain(appMenusEntity)
    }

    /**
     * Fetches persisted app settings.
     * @return Persisted App Settings as an observable
     */
    fun fetchPersistedSettings(): Single<Any> =
        fetchWithAuth(null, { headerMap ->
            appApi.getPersistedSettings(headerMap)
        }, PersistedSettingsMapper)

    /**
     * Follows the same token-then-header flow as fetchWithAuth. It starts from getCommonHeaders
     * instead of an empty map and emits the mapped registration minimum age.
     */
    override fun observeState(): Single<Any> =
        getValidAccessToken()
            .flatMap(
                RegistrationMinAgeRequest(
                    this,
                    this
                )
            )

    /**
     * Reloads the cached menu from the db, or from assets if none is stored.
     */
    override fun clearCache(): Completable {
        // fromAction defers the db read until subscription and runs it on the subscriber's thread.
        // Exceptions from the db or from parsing become errors of the Completable.
        return Completable.fromAction { loadMenusFromDb() }
    }

    private fun loadMenusFromDb() {
        var menus: AppMenus
        // Only the first row is used, and saveMenuJson updates that same first row once any row
        // exists.
        val appMenus2List = db.appMenusDao().getAllMenus()
        if (appMenus2List.isNotEmpty()) {
            // Restore the menu json stored in the local database.
            Timber.d("App Menu Getting menu from Db")
            val appMenusEntity =
                Gson().fromJson(appMenus2List[0].appMenusJson, AppMenusEntity::class.java)
            menus = AppMenusMapper().toDomain(appMenusEntity)
        } else {
            // Nothing stored yet, fall back to the bundled assets.
            menus = loadMenusFromAssets()
        }
        // This replaces any menu set earlier by loadCache. Calling clearCache after loadCache
        // therefore reloads the JSON that loadCache stored in the db.
        this.cachedMenus = menus
    }

    /**
     * observeState passes the same instance as both arguments. The token repository supplies the
     * headers and context, and the menu repository supplies the AppApi.
     */
    private class RegistrationMinAgeRequest(
        private val tokenRepository: TokenRepository,
        private val menuRepository: AppMenuRepository
    ) : (String) -> Single<Any> {
        override fun invoke(accessToken: String): Single<Any> {
            // apply adds the authorization entry to the map returned by getCommonHeaders and
            // yields that same map.
            val headers = tokenRepository.getCommonHeaders().apply {
                this[tokenRepository.context.getString(R.string.authorization)] =
                    tokenRepository.context.getString(R.string.bearer) + accessToken
            }
            return menuRepository.appApi.getRegistrationMinAge(headers).flatMap(
                FunctionAdapter(
                    RegistrationMinAgeMapper
                )
            )
        }
    }

    /**
     * Wraps the synchronous mapping in Single.just. Because it runs inside flatMap, an exception
     * from the mapper becomes an error of the outer Single.
     */
    private object RegistrationMinAgeMapper :
        (RegistrationMinAgeEntity) -> Single<Any> {
        override fun invoke(registrationMinAgeEntity: RegistrationMinAgeEntity): Single<Any> {
            return Single.just(
                RegistrationMinAgeMapper2().mapRegistrationMinAge(
                    registrationMinAgeEntity
                )
            )
        }
    }
    /**
     * Same pattern as RegistrationMinAgeMapper, converting the app settings entity with
     * AppSettingsMapper.
     */
    private object SettingsMapper : (AppSettingsEntity) -> Single<Any> {
        override fun invoke(appSettingsEntity: AppSettingsEntity): Single<Any> {
            return Single.just(
                AppSettingsMapper().toAppSettings(appSettingsEntity)
            )
        }
    }

    /**
     * Same pattern, converting the deployed versions entity with DeployedVersionsMapper.
     */
    private object DeployedStateMapper : (DeployedVersionsEntity) -> Single<Any> {
        override fun invoke(deployedVersionsEntity: DeployedVersionsEntity): Single<Any> {
            return Single.just(
                DeployedVersionsMapper().toDomain(deployedVersionsEntity)
            )
        }
    }

    /**
     * Same pattern, converting the persisted settings entity with PersistedAppSettingsMapper.
     */
    private object PersistedSettingsMapper : (PersistedSettingsEntity) -> Single<Any> {
        override fun invoke(persistedSettingsEntity: PersistedSettingsEntity): Single<Any> {
            return Single.just(
                PersistedAppSettingsMapper().toAppSettings(persistedSettingsEntity)
            )
        }
    }
    /**
     * Created on each fetchWithAuth call. invoke runs once the access token is available and
     * receives it as its argument.
     */
    private class TokenRequestFunction<E : Any>(
        private val map: HashMap<String, String>?,
        private val repository: AppMenuRepository,
        private val headerRequest: (HashMap<String, String>) -> Single<E>,
        private val entityMapper: (E) -> Single<Any>
    ) : (String) -> Single<Any> {

        override fun invoke(accessToken: String): Single<Any> {
            // A null map falls back to a new HashMap, so the request carries only the
            // authorization header. A non-null map from the caller is changed in place. Every
            // caller in this class passes null.
            val headers = map ?: HashMap()
            headers[repository.context.getString(R.string.authorization)] =
                repository.context.getString(R.string.bearer) + accessToken
            val entityObservable = headerRequest(headers)
            // EntityMapper only delegates to entityMapper, and FunctionAdapter exposes it as the
            // RxJava Function that flatMap needs.
            return entityObservable.flatMap(FunctionAdapter(EntityMapper(entityMapper)))
        }

        private class EntityMapper<E>(private val mapper: (E) -> Single<Any>) :
            (E) -> Single<Any> {
            override fun invoke(anyEntity: E): Single<Any> = mapper(anyEntity)
        }
    }
    private class MenuJsonStore(private val repository: AppMenuRepository) :
        (String) -> Completable {
        override fun invoke(menuJsonString: String): Completable {
            Timber.d("App Menu Getting from server...")
            Timber.d("App Menu String :$menuJsonString")
            val appMenusEntity =
                Gson().fromJson(menuJsonString, AppMenusEntity::class.java)
            // The cache is set before the db write. If the write throws, the new menu is already
            // in memory while the db keeps the old JSON.
            repository.cachedMenus = AppMenusMapper().toDomain(appMenusEntity)

            // Used only for logging. It is null when any level of the parsed structure is null.
            val size = repository.cachedMenus?.menuItems?.mainMenuItems?.size
            Timber.d("App Menu main menu size :%s", size)
            // Reading the existing rows and writing the insert or update happen in one
            // transaction. This keeps the choice made in saveMenuJson consistent with the rows it
            // writes against.
            repository.db.runInTransaction {
                saveMenuJson(repository, menuJsonString)
            }
            // All the work happens synchronously inside invoke, so the returned Completable
            // completes at once.
            return Completable.complete()
        }

        companion object {
            private fun saveMenuJson(
                repository: AppMenuRepository,
                menuJsonString: String
            ) {
                // If the table is empty, a new row is inserted with the flag true. Otherwise the
                // first row is overwritten by its id with the flag false. For example, a second
                // loadCache updates row 0 instead of adding a second row.
                val appMenus2List = repository.db.appMenusDao().getAllMenus()
                if (appMenus2List.isEmpty())
                    repository.db.appMenusDao().insertMenu(DbAppMenus(true, menuJsonString))
                else
                    repository.db.appMenusDao()
                        .updateMenu(
                            DbAppMenus(
                                false,
                                menuJsonString,
                                appMenus2List[0].id
                            )
                        )
            }
        }
    }
}
