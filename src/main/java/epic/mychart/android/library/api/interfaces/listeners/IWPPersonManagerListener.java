package epic.mychart.android.library.api.interfaces.listeners;

import epic.mychart.android.library.api.classes.WPAPIError;
import epic.mychart.android.library.api.interfaces.IWPPerson;

/**
 * Told when a change to a person's photo, colour or nickname has finished; error is null on success.
 */
public interface IWPPersonManagerListener {
    void onPhotoSetForPerson(IWPPerson person, WPAPIError error);

    void onColorSetForPerson(IWPPerson person, WPAPIError error);

    void onNicknameSetForPerson(IWPPerson person, WPAPIError error);
}
