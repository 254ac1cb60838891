/*
 * Declares the application-wide Dagger graph. The listed modules supply its bindings, and the
 * nested builder takes the RushApplication before build(). The resulting component injects that
 * same application, either through inject from AndroidInjector or through injectApplication.
 */
package edu.ralritor.mobile.injection.component

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.injection.module.ActivityBindingModule
import edu.ralritor.mobile.injection.module.DataModule
import edu.ralritor.mobile.injection.module.HomeMenuModule
import edu.ralritor.mobile.injection.module.ViewModelModule
import edu.ralritor.mobile.injection.module.WorkerModule
import javax.inject.Singleton

/**
 * The application graph. DaggerAppComponent is its hand-written implementation.
 */
@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        DataModule::class,
        HomeMenuModule::class,
        ActivityBindingModule::class,
        ViewModelModule::class,
        WorkerModule::class
    ]
)
interface AppComponent : AndroidInjector<RushApplication> {

    fun injectApplication(application: RushApplication)

    @Component.Builder
    interface Builder {
        // Binds the given application into the graph, so every provider that takes RushApplication
        // receives this exact instance.
        @BindsInstance
        fun application(application: RushApplication): Builder

        fun build(): AppComponent
    }
}
