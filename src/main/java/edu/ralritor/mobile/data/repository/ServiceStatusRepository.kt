/*
 * Fetches the registration service status from the server and emits it as a mapped domain value. A
 * valid access token is obtained first. The request is then sent with a header map holding only
 * the bearer authorization entry, and ServiceStatusEntityMapper converts the returned entity.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.encryption.MasterKeyCipher
import edu.ralritor.mobile.data.local.db.RushDatabase
import edu.ralritor.mobile.data.mapper.servicestatusmapper.RegistrationServiceStatusMapper
import edu.ralritor.mobile.data.remote.api.ServiceStatusApi
import edu.ralritor.mobile.data.remote.api.TokenApi
import edu.ralritor.mobile.data.remote.model.servicestatus.RegistrationServiceStatusEntity
import io.reactivex.Single

class ServiceStatusRepository(
    private val serviceStatusApi: ServiceStatusApi,
    tokenApi: TokenApi,
    db: RushDatabase,
    encryptionServices: MasterKeyCipher
) :
    TokenRepository(tokenApi, db, encryptionServices),
    edu.ralritor.mobile.domain.repository.ServiceStatusRepository {

    override fun fetchServiceStatus(): Single<Any> =
        getValidAccessToken().flatMap { accessToken ->
            val headers = HashMap<String, String>().apply {
                this[context.getString(R.string.authorization)] =
                    context.getString(R.string.bearer) + accessToken
            }
            serviceStatusApi.getRegistrationServiceStatus(headers)
                .flatMap(FunctionAdapter(ServiceStatusEntityMapper))
        }

    private object ServiceStatusEntityMapper :
        (RegistrationServiceStatusEntity) -> Single<Any> {
        /**
         * An exception thrown while mapping becomes an error of the fetchServiceStatus Single
         * through flatMap.
         */
        override fun invoke(serviceStatusEntity: RegistrationServiceStatusEntity): Single<Any> {
            return Single.just(
                RegistrationServiceStatusMapper()
                    .mapServiceStatus(serviceStatusEntity)
            )
        }
    }
}
