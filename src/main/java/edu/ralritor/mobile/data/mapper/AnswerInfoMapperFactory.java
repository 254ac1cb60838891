/*
 * Gives Dagger a way to obtain AnswerInfoMapper objects; get() delegates to newInstance(), so each
 * request builds a fresh mapper with its no-argument constructor and nothing is cached.
 */
package edu.ralritor.mobile.data.mapper;

import dagger.internal.Factory;

public final class AnswerInfoMapperFactory implements Factory<AnswerInfoMapper> {
    @Override
    public AnswerInfoMapper get() {
        return newInstance();
    }

    public static AnswerInfoMapperFactory create() {
        return InstanceHolder.getInstance();
    }

    public static AnswerInfoMapper newInstance() {
        return new AnswerInfoMapper();
    }

    /**
     * The JVM initializes this holder on first use, creating INSTANCE once, so create() keeps
     * returning that same factory.
     */
    public static final class InstanceHolder {
        public static final AnswerInfoMapperFactory INSTANCE = new AnswerInfoMapperFactory();

        private InstanceHolder() {}

        public static AnswerInfoMapperFactory getInstance() {
            return INSTANCE;
        }
    }
}
