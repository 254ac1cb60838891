/*
 * Supplies the MasterKeyCipher that DataModule.provideEncryptor builds. The factory needs no
 * dependency other than the module.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.data.encryption.MasterKeyCipher;

public final class MasterKeyCipherFactory implements Factory<MasterKeyCipher> {
    public final DataModule module;

    public MasterKeyCipherFactory(DataModule module) {
        this.module = module;
    }

    public static MasterKeyCipherFactory create(DataModule module) {
        return new MasterKeyCipherFactory(module);
    }

    public static MasterKeyCipher provideEncryptionKey(DataModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideEncryptor());
    }

    /**
     * Each call invokes provideEncryptor again, because this class caches no instance. A null
     * result throws a NullPointerException.
     */
    @Override
    public MasterKeyCipher get() {
        return provideEncryptionKey(module);
    }

}
