/*
 * Supplies new mapper objects to Dagger through a stateless factory; create() returns the factory
 * kept in InstanceHolder and get() calls newInstance(), which runs the mapper's no-argument
 * constructor each time.
 */
package edu.ralritor.mobile.data.mapper;

import dagger.internal.Factory;

public final class MyChartSecurityQuestionsMapperFactory implements Factory<MyChartSecurityQuestionsMapper> {
    @Override
    public MyChartSecurityQuestionsMapper get() {
        return newInstance();
    }

    public static MyChartSecurityQuestionsMapperFactory create() {
        return InstanceHolder.getInstance();
    }

    public static MyChartSecurityQuestionsMapper newInstance() {
        return new MyChartSecurityQuestionsMapper();
    }

    /**
     * The private constructor stops the holder from being instantiated; INSTANCE is created once,
     * when the holder class is first initialized.
     */
    public static final class InstanceHolder {
        public static final MyChartSecurityQuestionsMapperFactory INSTANCE =
                new MyChartSecurityQuestionsMapperFactory();

        private InstanceHolder() {}

        public static MyChartSecurityQuestionsMapperFactory getInstance() {
            return INSTANCE;
        }
    }
}
