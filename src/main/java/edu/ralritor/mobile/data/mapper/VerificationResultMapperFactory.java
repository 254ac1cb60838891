/*
 * Builds VerificationResultMapper objects for Dagger; get() simply forwards to newInstance(), so
 * each request gets its own mapper, while create() hands back the one factory kept by the holder.
 */
package edu.ralritor.mobile.data.mapper;

import dagger.internal.Factory;

public final class VerificationResultMapperFactory implements Factory<VerificationResultMapper> {
    @Override
    public VerificationResultMapper get() {
        return newInstance();
    }

    public static VerificationResultMapperFactory create() {
        return InstanceHolder.getInstance();
    }

    public static VerificationResultMapper newInstance() {
        return new VerificationResultMapper();
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE lazily and thread-safely when this class is
     * first initialized.
     */
    public static final class InstanceHolder {
        public static final VerificationResultMapperFactory INSTANCE = new VerificationResultMapperFactory();

        private InstanceHolder() {}

        public static VerificationResultMapperFactory getInstance() {
            return INSTANCE;
        }
    }
}
