package epic.mychart.android.library.api.interfaces.listeners;

import epic.mychart.android.library.api.interfaces.IWPDeepLink;

public interface IWPDeepLinkActionListener {
    boolean shouldExecuteDeepLink(IWPDeepLink deepLink);
}
