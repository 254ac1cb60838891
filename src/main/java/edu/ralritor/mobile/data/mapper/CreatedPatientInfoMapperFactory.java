/*
 * Produces CreatedPatientInfoMapper instances for Dagger; create() returns the one factory stored
 * in InstanceHolder, while every get() or newInstance() call constructs a separate mapper.
 */
package edu.ralritor.mobile.data.mapper;

import dagger.internal.Factory;

public final class CreatedPatientInfoMapperFactory implements Factory<CreatedPatientInfoMapper> {
    @Override
    public CreatedPatientInfoMapper get() {
        return newInstance();
    }

    public static CreatedPatientInfoMapperFactory create() {
        return InstanceHolder.getInstance();
    }

    public static CreatedPatientInfoMapper newInstance() {
        return new CreatedPatientInfoMapper();
    }

    public static final class InstanceHolder {
        public static final CreatedPatientInfoMapperFactory INSTANCE = new CreatedPatientInfoMapperFactory();

        private InstanceHolder() {}

        public static CreatedPatientInfoMapperFactory getInstance() {
            return INSTANCE;
        }
    }
}
