/*
 * Lets Dagger obtain PatientInfoForMyChartAccountMapper objects: callers get the shared factory
 * from create(), then each get() forwards to newInstance(), which builds a new mapper from its
 * no-argument constructor rather than reusing one.
 */
package edu.ralritor.mobile.data.mapper;

import dagger.internal.Factory;

public final class PatientInfoForMyChartAccountMapperFactory implements Factory<PatientInfoForMyChartAccountMapper> {
    @Override
    public PatientInfoForMyChartAccountMapper get() {
        return newInstance();
    }

    public static PatientInfoForMyChartAccountMapperFactory create() {
        return InstanceHolder.getInstance();
    }

    public static PatientInfoForMyChartAccountMapper newInstance() {
        return new PatientInfoForMyChartAccountMapper();
    }

    /**
     * INSTANCE is built when this nested class is first initialized, which happens on the first
     * getInstance() call or other access to the holder.
     */
    public static final class InstanceHolder {
        public static final PatientInfoForMyChartAccountMapperFactory INSTANCE =
                new PatientInfoForMyChartAccountMapperFactory();

        private InstanceHolder() {}

        public static PatientInfoForMyChartAccountMapperFactory getInstance() {
            return INSTANCE;
        }
    }
}
