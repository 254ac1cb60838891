package epic.mychart.android.library.api.interfaces.listeners;

import epic.mychart.android.library.api.interfaces.IWPDeepLink;
import epic.mychart.android.library.api.interfaces.IWPPerson;

public interface IWPDeepLinkActionListener {
    boolean shouldExecuteDeepLink(IWPDeepLink deepLink);

    /** Called before a deep link opens its feature; returning true means the listener handled it and nothing is launched. */
    default boolean onDeepLinkInvoked(IWPDeepLink deepLink, IWPPerson person) {
        return false;
    }
}
