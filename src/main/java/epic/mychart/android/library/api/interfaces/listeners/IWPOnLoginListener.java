package epic.mychart.android.library.api.interfaces.listeners;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import epic.mychart.android.library.api.interfaces.IWPDeepLink;

/**
 * Receives the outcome of a login started through WPAPIAuthentication. The result arrives as an
 * activity result: RESULT_OK on success, otherwise a result whose data WPAPIAuthentication.getLoginResult reads.
 */
public interface IWPOnLoginListener {
    Context getContext();

    Fragment getFragment();

    FragmentActivity getFragmentActivity();

    void onActivityResult(int requestCode, int resultCode, Intent data, IWPDeepLink deepLink);
}
