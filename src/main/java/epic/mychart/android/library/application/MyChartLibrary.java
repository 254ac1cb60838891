package epic.mychart.android.library.application;

import android.app.Application;
import android.util.Log;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentAPI;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * Starts the patient-portal library inside the hosting app: its settings, storage and the
 * registry of component APIs. The component implementations of the library register here; those
 * that are not part of this build are skipped (looked up by name), and the application API then
 * falls back to {@link DefaultApplicationComponentAPI}.
 */
public final class MyChartLibrary {
    private static final String TAG = "MyChartLibrary";
    private static Application initializedFor;

    /** Component implementations of the library and the keys each one serves. */
    private static final Object[][] COMPONENTS = {
            {"epic.mychart.android.library.utilities.MyChartRefComponentAPI",
                    new ComponentAPIKey[]{ComponentAPIKey.MyChartRef, ComponentAPIKey.Application}},
            {"epic.mychart.android.library.deeplink.DeepLinkApi", new ComponentAPIKey[]{ComponentAPIKey.DeepLinkManager}},
            {"com.brivitra.patientengagement.authentication.AuthenticationComponentAPI",
                    new ComponentAPIKey[]{ComponentAPIKey.Authentication}},
            {"com.brivitra.patientengagement.onboarding.OnboardingComponentAPI", new ComponentAPIKey[]{ComponentAPIKey.Onboarding}},
            {"com.brivitra.patientengagement.homepage.HomePageComponentAPI", new ComponentAPIKey[]{ComponentAPIKey.HomePage}},
    };

    private MyChartLibrary() {
    }

    public static synchronized void initialize(Application application) {
        if (initializedFor == application) {
            return;
        }
        initializedFor = application;
        MyChartManager.initialize(application);
        String version = "1.0";
        try {
            version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // keep the default version
        }
        UserAgentProvider.getInstance().setApplication(MyChartManager.getApplicationName(application), version);

        ComponentAPIProvider provider = ComponentAPIProvider.getComponentAPIProvider();
        for (Object[] component : COMPONENTS) {
            IComponentAPI api = create((String) component[0]);
            if (api == null) {
                continue;
            }
            for (ComponentAPIKey key : (ComponentAPIKey[]) component[1]) {
                provider.register(key, api);
            }
        }
        if (!provider.isRegistered(ComponentAPIKey.Application)) {
            provider.register(ComponentAPIKey.Application, new DefaultApplicationComponentAPI(application));
        }

        // The pre-login half's start-up work, skipped the same way when it is not part of the build:
        // the on-device phonebook cache and the locales from the device's languages.
        callStatic("epic.mychart.android.library.prelogin.phonebook.PhonebookCache", "initialize", Application.class, application);
        callStatic("epic.mychart.android.library.utilities.LocaleUtil", "recomputeLocales", android.content.Context.class, application);
    }

    private static void callStatic(String className, String methodName, Class<?> parameterType, Object argument) {
        try {
            Class.forName(className).getMethod(methodName, parameterType).invoke(null, argument);
        } catch (ClassNotFoundException e) {
            // Not part of this build.
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, className + "." + methodName + " failed", e);
        }
    }

    private static IComponentAPI create(String className) {
        try {
            Class<?> type = Class.forName(className);
            Object api = type.getDeclaredConstructor().newInstance();
            return api instanceof IComponentAPI ? (IComponentAPI) api : null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Component " + className + " could not be started", e);
            return null;
        }
    }
}
