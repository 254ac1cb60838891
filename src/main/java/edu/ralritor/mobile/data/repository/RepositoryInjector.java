/*
 * Static helpers that write the mapper and WorkManager fields of an already-built CareRepository,
 * one field per method. They assign each field directly, so those fields must stay reachable from
 * this package. None checks its argument, and each overwrites any earlier value, so the caller
 * decides which fields get set and in what order.
 */
package edu.ralritor.mobile.data.repository;

import edu.ralritor.mobile.data.mapper.AnswerInfoMapper;
import edu.ralritor.mobile.data.mapper.CreatedPatientInfoMapper;
import edu.ralritor.mobile.data.mapper.MyChartSecurityQuestionsMapper;
import edu.ralritor.mobile.data.mapper.PatientInfoForMyChartAccountMapper;
import edu.ralritor.mobile.data.mapper.PatientInfoMapper;
import edu.ralritor.mobile.data.mapper.VerificationResultMapper;

/**
 * Abstract class for injecting dependencies to [CareRepository]
 *
 */
public abstract class RepositoryInjector {

    /**
     * A null mapper is accepted and stored as is; nothing here rejects it.
     */
    public static void injectVerificationResultMapper(CareRepository instance,
            VerificationResultMapper verificationResultMapper) {
        instance.verificationResultMapper = verificationResultMapper;
    }

    public static void injectAnswerInfoMapper(CareRepository instance,
            AnswerInfoMapper answerInfoMapper) {
        instance.answerInfoMapper = answerInfoMapper;
    }

    public static void injectPatientInfoMapper(CareRepository instance,
            PatientInfoMapper patientInfoMapper) {
        instance.patientInfoMapper = patientInfoMapper;
    }

    public static void injectCreatedPatientInfoMapper(CareRepository instance,
            CreatedPatientInfoMapper createdPatientInfoMapper) {
        instance.createdPatientInfoMapper = createdPatientInfoMapper;
    }

    public static void injectMyChartSecurityQuestionsMapper(CareRepository instance,
            MyChartSecurityQuestionsMapper myChartSecurityQuestionsMapper) {
        instance.myChartSecurityQuestionsMapper = myChartSecurityQuestionsMapper;
    }

    public static void injectPatientInfoForMyChartAccountMapper(CareRepository instance,
            PatientInfoForMyChartAccountMapper patientInfoForMyChartAccountMapper) {
        instance.patientInfoForMyChartAccountMapper = patientInfoForMyChartAccountMapper;
    }

    /**
     * Takes androidx.work.WorkManager as it is; the workManager field on CareRepository must keep that same
     * type.
     */
    public static void injectWorkManager(CareRepository instance, androidx.work.WorkManager workManager) {
        // Replaces any WorkManager set earlier on the same repository.
        instance.workManager = workManager;
    }
}
