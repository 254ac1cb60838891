/*
 * Three callbacks for preferences being loaded, reset or saved; only onReset carries no
 * PersonalPreferences.
 */
package epic.mychart.android.library.personalize;

public interface PersonalPreferencesListener
{
    void onLoaded(PersonalPreferences preferences);

    void onReset();

    void onSaved(PersonalPreferences preferences);
}
