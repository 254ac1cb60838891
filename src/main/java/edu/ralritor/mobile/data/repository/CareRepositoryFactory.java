/*
 * Wires a CareRepository for Dagger out of thirteen providers: the API and token clients, the
 * database, the cipher, the Android context and preferences, six mappers and a WorkManager. The
 * graph calls create() to hold the providers, then calls get() whenever it needs a repository.
 * get() pulls one value from every provider, hands four of them to newInstance() and passes the
 * other nine to static methods of BaseRepositoryInjector and RepositoryInjector. The provider
 * fields are the only state, and they are final, so the factory itself never changes after
 * construction.
 */
package edu.ralritor.mobile.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import edu.ralritor.mobile.data.encryption.MasterKeyCipher;
import edu.ralritor.mobile.data.local.db.RushDatabase;
import edu.ralritor.mobile.data.mapper.AnswerInfoMapper;
import edu.ralritor.mobile.data.mapper.CreatedPatientInfoMapper;
import edu.ralritor.mobile.data.mapper.MyChartSecurityQuestionsMapper;
import edu.ralritor.mobile.data.mapper.PatientInfoForMyChartAccountMapper;
import edu.ralritor.mobile.data.mapper.PatientInfoMapper;
import edu.ralritor.mobile.data.mapper.VerificationResultMapper;
import edu.ralritor.mobile.data.remote.api.Api;
import edu.ralritor.mobile.data.remote.api.TokenApi;

import javax.inject.Provider;

/**
 * Builds CareRepository in two stages: four dependencies through the constructor, then context,
 * preferences, the six mappers and the androidx.work.WorkManager value set as fields. Each get() yields a
 * new repository.
 */
public final class CareRepositoryFactory implements Factory<CareRepository> {
    /**
     * The first four providers feed the constructor, in the order api, tokenApi, database,
     * encryption.
     */
    public final Provider<Api> apiProvider;

    public final Provider<TokenApi> tokenApiProvider;

    public final Provider<RushDatabase> databaseProvider;

    public final Provider<MasterKeyCipher> encryptionProvider;

    /**
     * Context and preferences are set through BaseRepositoryInjector, the same two steps that
     * AppMenuRepositoryFactory performs.
     */
    public final Provider<Context> contextProvider;

    public final Provider<SharedPreferences> preferencesProvider;

    /**
     * These six mapper providers and the WorkManager provider below feed RepositoryInjector, with
     * one inject call each.
     */
    public final Provider<VerificationResultMapper> verificationResultMapperProvider;

    public final Provider<AnswerInfoMapper> answerInfoMapperProvider;

    public final Provider<PatientInfoMapper> patientInfoMapperProvider;

    public final Provider<CreatedPatientInfoMapper> createdPatientInfoMapperProvider;

    public final Provider<MyChartSecurityQuestionsMapper> myChartSecurityQuestionsMapperProvider;

    public final Provider<PatientInfoForMyChartAccountMapper> patientInfoForMyChartAccountMapperProvider;

    public final Provider<androidx.work.WorkManager> workManagerProvider;

    /**
     * Only stores the providers and calls none of them. A null provider is not caught here and
     * throws a NullPointerException only when get() reaches it.
     */
    public CareRepositoryFactory(
            Provider<Api> apiProvider,
            Provider<TokenApi> tokenApiProvider,
            Provider<RushDatabase> databaseProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> preferencesProvider,
            Provider<VerificationResultMapper> verificationResultMapperProvider,
            Provider<AnswerInfoMapper> answerInfoMapperProvider,
            Provider<PatientInfoMapper> patientInfoMapperProvider,
            Provider<CreatedPatientInfoMapper> createdPatientInfoMapperProvider,
            Provider<MyChartSecurityQuestionsMapper> myChartSecurityQuestionsMapperProvider,
            Provider<PatientInfoForMyChartAccountMapper> patientInfoForMyChartAccountMapperProvider,
            Provider<androidx.work.WorkManager> workManagerProvider) {
        this.apiProvider = apiProvider;
        this.tokenApiProvider = tokenApiProvider;
        this.databaseProvider = databaseProvider;
        this.encryptionProvider = encryptionProvider;
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.verificationResultMapperProvider = verificationResultMapperProvider;
        this.answerInfoMapperProvider = answerInfoMapperProvider;
        this.patientInfoMapperProvider = patientInfoMapperProvider;
        this.createdPatientInfoMapperProvider = createdPatientInfoMapperProvider;
        this.myChartSecurityQuestionsMapperProvider = myChartSecurityQuestionsMapperProvider;
        this.patientInfoForMyChartAccountMapperProvider = patientInfoForMyChartAccountMapperProvider;
        this.workManagerProvider = workManagerProvider;
    }

    /**
     * Each call invokes all thirteen providers once. Whether that yields new or shared objects
     * depends on how each provider is scoped in the graph.
     */
    @Override
    public CareRepository get() {
        // This is the constructor stage: these four provider calls run in argument order, before
        // any injection.
        CareRepository instance = newInstance(apiProvider.get(), tokenApiProvider.get(), databaseProvider.get(), encryptionProvider.get());
        // These calls write onto the instance, so they can only run after newInstance() returns
        // it. Removing one leaves that member unset on the returned repository.
        BaseRepositoryInjector.injectContext(instance, contextProvider.get());
        BaseRepositoryInjector.injectPreferences(instance, preferencesProvider.get());
        // There is one call per repository-specific member. A mapper added to CareRepository needs
        // a provider field, a parameter in the constructor and in create(), and a line here, or it
        // stays unset.
        RepositoryInjector.injectVerificationResultMapper(instance, verificationResultMapperProvider.get());
        RepositoryInjector.injectAnswerInfoMapper(instance, answerInfoMapperProvider.get());
        RepositoryInjector.injectPatientInfoMapper(instance, patientInfoMapperProvider.get());
        RepositoryInjector.injectCreatedPatientInfoMapper(instance, createdPatientInfoMapperProvider.get());
        RepositoryInjector.injectMyChartSecurityQuestionsMapper(instance, myChartSecurityQuestionsMapperProvider.get());
        RepositoryInjector.injectPatientInfoForMyChartAccountMapper(instance, patientInfoForMyChartAccountMapperProvider.get());
        RepositoryInjector.injectWorkManager(instance, workManagerProvider.get());
        return instance;
    }

    /**
     * Static twin of the constructor, with the same parameter order. Every provider has a distinct
     * type argument, so swapping two arguments fails to compile instead of wiring the wrong value.
     */
    public static CareRepositoryFactory create(
            Provider<Api> apiProvider,
            Provider<TokenApi> tokenApiProvider,
            Provider<RushDatabase> databaseProvider,
            Provider<MasterKeyCipher> encryptionProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> preferencesProvider,
            Provider<VerificationResultMapper> verificationResultMapperProvider,
            Provider<AnswerInfoMapper> answerInfoMapperProvider,
            Provider<PatientInfoMapper> patientInfoMapperProvider,
            Provider<CreatedPatientInfoMapper> createdPatientInfoMapperProvider,
            Provider<MyChartSecurityQuestionsMapper> myChartSecurityQuestionsMapperProvider,
            Provider<PatientInfoForMyChartAccountMapper> patientInfoForMyChartAccountMapperProvider,
            Provider<androidx.work.WorkManager> workManagerProvider) {
        // Returns a new factory on every call, and nothing is shared between factories.
        return new CareRepositoryFactory(apiProvider, tokenApiProvider, databaseProvider, encryptionProvider, contextProvider, preferencesProvider, verificationResultMapperProvider, answerInfoMapperProvider, patientInfoMapperProvider, createdPatientInfoMapperProvider, myChartSecurityQuestionsMapperProvider, patientInfoForMyChartAccountMapperProvider, workManagerProvider);
    }

    /**
     * Runs the constructor only. An instance built this way has no context, preferences, mappers
     * or androidx.work.WorkManager value until the inject methods are called on it.
     */
    public static CareRepository newInstance(Api api, TokenApi tokenApi, RushDatabase database,
            MasterKeyCipher encryption) {
        return new CareRepository(api, tokenApi, database, encryption);
    }
}
