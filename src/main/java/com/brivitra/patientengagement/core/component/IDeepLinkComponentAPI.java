package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.session.IPEPerson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 *     Provides public APIs to access Deep Link specific actions.
 * </p>
 * <p>
 *     This includes resolving and executing Deep Links.
 * </p>
 */
public interface IDeepLinkComponentAPI extends IComponentAPI {

    /**
     * The overloads differ only in optional parameters and options, and each returns a boolean
     * result for the execution.
     */
    boolean execute(Context currentContext, String destination);
    boolean execute(Context context, String destination, Map<DeepLinkParam, Object> params);
    boolean execute(Context currentContext, String destination, Set<DeepLinkOption> options);
    boolean execute(Context context, String destination, Map<DeepLinkParam, Object> params, Set<DeepLinkOption> options);
    boolean execute(Context context, IDeepLink deepLink);
    /**
     * The request code is a boxed Integer rather than int, so null can be passed.
     */
    boolean execute(Context currentContext, IDeepLink destination,
                    Integer activityRequestCode, Fragment fragment);

    Intent makeIntentForActivity(String destination, Context targetActivity);

    IDeepLink constructDeepLinkFromUri(Uri uri);
    IDeepLink constructDeepLinkFromString(String deepLinkString);

    /**
     * The params map is a HashMap, and the second overload adds a boxed Boolean removeEmpty.
     */
    IDeepLink constructEpicHttpDeepLink(DeepLinkFeatureIdentifier identifier,
                                        HashMap<String, String> params);
    IDeepLink constructEpicHttpDeepLink(DeepLinkFeatureIdentifier identifier,
                                        HashMap<String, String> params, Boolean removeEmpty);

    /**
     * @return The DeepLink pended pre-login, if one exists
     */
    IDeepLink getDeepLinkPendedForLogin();

    /**
     * @return The stored orgId, if one exists
     */
    String getOrgIdCachePreLogin();

    /**
     * @return The stored orgId, if one exists.  After this call, the stored orgId is cleared.
     */
    String getAndClearOrgIdCachePreLogin();

    /**
     * @return The DeepLink pended pre-login, if one exists.  After this call, the
     * stored Deep Link is cleared.
     */
    IDeepLink getAndClearDeepLinkPendedForLogin();

    /**
     * Clear the stored orgId for deep link.
     */
    void clearOrgIdCachePreLogin();

    /**
     * Clear the Deep Link pended pre-login.
     */
    void clearDeepLinkPendedForLogin();

    /**
     * The result depends on both the feature id and the given patient, so it must be recomputed
     * when either changes.
     */
    ComponentAccessResult accessResultFor(String featureId, IPEPerson patient);
}
