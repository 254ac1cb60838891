/*
 * Shows an About dialog built with AlertDialog: its message combines the installed app's version
 * name with the current calendar year, an OK button dismisses it, and a neutral button opens the
 * privacy policy in the internal browser when the application component supplies a non-empty
 * policy URL. Instances come from newInstance, which attaches an empty argument bundle.
 */
package epic.mychart.android.library.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.DefaultTheme;

import java.util.Calendar;

public class AboutDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{

    public static AboutDialogFragment newInstance()
    {
        Bundle bundle = new Bundle();
        AboutDialogFragment fragment = new AboutDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The dialog interface and button index are not used; it returns without doing anything once
     * the fragment has no context, as after it is detached.
     */
    public final void openPrivacyPolicy(final IApplicationComponentAPI applicationComponentAPI, DialogInterface dialogInterface, int i)
    {
        if (getContext() == null)
        {
            return;
        }
        // Adds a locale query parameter to the policy URL before opening it with the default
        // theme.
        String url = WebUtil.addLocaleQueryParamToUrl(getContext(), applicationComponentAPI.getPrivacyPolicyURL());
        WebUtil.launchInternalBrowser(getContext(), url, DefaultTheme.getTheme());
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // If the package lookup fails, the dialog still appears with its title and buttons but no
        // message.
        try
        {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // The year is read from the device calendar each time the dialog is built, so the text
            // follows the device clock.
            builder.setMessage(getString(R.string.wp_menuabout_text, info.versionName, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // No-op
        }
        builder.setTitle(R.string.wp_menu_about);
        builder.setPositiveButton(R.string.wp_generic_ok, this);

        IApplicationComponentAPI applicationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // Both checks guard the neutral button: with no registered application API or an empty
        // policy URL, only OK is shown.
        if (applicationComponentAPI != null && !StringUtils.isNullOrEmpty(applicationComponentAPI.getPrivacyPolicyURL()))
        {
            final AboutDialogFragment dialog = this;
            builder.setNeutralButton(R.string.wp_privacy_policy_button_title, (dialogInterface, i) -> dialog.openPrivacyPolicy(applicationComponentAPI, dialogInterface, i));
        }

        return builder.create();
    }
}
