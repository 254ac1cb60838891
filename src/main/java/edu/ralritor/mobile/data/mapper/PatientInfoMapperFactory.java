/*
 * Supplies PatientInfoMapper objects to Dagger; the factory keeps no state, create() returns the
 * factory held in InstanceHolder and each get() builds a new mapper via newInstance().
 */
package edu.ralritor.mobile.data.mapper;

import dagger.internal.Factory;

public final class PatientInfoMapperFactory implements Factory<PatientInfoMapper> {
    @Override
    public PatientInfoMapper get() {
        return newInstance();
    }

    public static PatientInfoMapperFactory create() {
        return InstanceHolder.getInstance();
    }

    /**
     * Callable directly, without going through Dagger, for the same fresh mapper.
     */
    public static PatientInfoMapper newInstance() {
        return new PatientInfoMapper();
    }

    public static final class InstanceHolder {
        public static final PatientInfoMapperFactory INSTANCE = new PatientInfoMapperFactory();

        private InstanceHolder() {}

        public static PatientInfoMapperFactory getInstance() {
            return INSTANCE;
        }
    }
}
