/*
 * Parses one XML element of medication data into fields read back through the getters after parse.
 * parse steps through the events inside the root element, lowercases each start tag's name, and
 * sends it either to handleTag or to processCommunityMedications. handleTag fills the medications
 * result and the possiblyFiltered flag. processCommunityMedications fills communityMedications and
 * copies each group's organization onto the Medication objects nested in that group. Which of the
 * two handlers runs is fixed once per parse by a service check.
 */
package epic.mychart.android.library.medications;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MedicationsXmlParser implements XmlElementParser {

    public PhonebookResult medications;
    /**
     * Final and never reassigned: setCommunityMedications replaces its contents, and the getter
     * returns this same live list.
     */
    public final List<CommunityMedication> communityMedications = new ArrayList<>();
    /**
     * Stays false unless a possiblyfiltered tag is read.
     */
    public boolean possiblyFiltered;

    /**
     * Entry point for parsing our list of Medications.
     */
    @Override
    public void parse(XmlPullParser parser, String rootName)
            throws IOException, XmlPullParserException {
        // Loop through each node at this depth
        int depth = parser.next();
        // Checked once per parse call. When the check passes, every start tag goes to
        // processCommunityMedications and handleTag is never called, so medications and
        // possiblyFiltered keep their earlier values.
        boolean isHappyTogether = SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER);
        // depth holds the event type returned by parser.next(). Looping stops once isInElement
        // reports the parser has left rootName.
        while (XmlParserUtil.isInElement(parser, depth, rootName)) {

            if (depth == XmlPullParser.START_TAG) {
                // Lowercasing lets tags such as "Medications" or "PossiblyFiltered" match the
                // lowercase switch cases.
                String foundTag = TextUtil.toLowerCase(XmlParserUtil.getTagName(parser));
                if (isHappyTogether) {
                    processCommunityMedications(parser, foundTag);
                } else {
                    handleTag(parser, foundTag);
                }
            }
            depth = parser.next();
        }
    }

    public List<CommunityMedication> getCommunityMedications() {
        return communityMedications;
    }

    public final void handleTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        switch (tag) {
            case "medications":
                // Reads the Medication children of the Medications element into the result object.
                PhonebookResult medications = XmlParserUtil.parseList(parser, "Medication", "Medications", Medication.class);
                setMedications(medications);
                break;
            case "possiblyfiltered":
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text, such as "1" or "yes", gives false.
                String isPossiblyFilteredText = parser.nextText();
                boolean isPossiblyFiltered = Boolean.parseBoolean(isPossiblyFilteredText);
                setPossiblyFiltered(isPossiblyFiltered);
                break;
        }
    }

    private void processCommunityMedications(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        switch (tag) {
            case "communitymedications":
                PhonebookResult results = XmlParserUtil.parseList(parser, "CommunityMedication", "CommunityMedications", CommunityMedication.class);
                List<CommunityMedication> medications = results.getItems();
                setCommunityMedications(medications);
                break;
        }
        // The organization copy runs after every start tag handled in this mode, not only after
        // communitymedications, so medications already stamped get the same organization again.
        List<CommunityMedication> medications = getCommunityMedications();
        if (medications != null) {
            for (CommunityMedication communityMedication : medications) {
                OrganizationInfo org = communityMedication.getOrganization();
                List<Medication> medicationsList = communityMedication.getMedications();
                // A group without a medications list is skipped; its organization is simply not
                // copied anywhere.
                if (medicationsList != null) {
                    for (Medication medication : medicationsList) {
                        medication.setOrganization(org);
                    }
                }
            }
        }
    }

    public void setMedications(PhonebookResult medications) {
        this.medications = medications;
    }

    public void setCommunityMedications(List<CommunityMedication> medications){
        // Clearing first means a repeated communitymedications tag replaces the earlier groups
        // rather than appending to them.
        this.communityMedications.clear();
        this.communityMedications.addAll(medications);
    }

    public void setPossiblyFiltered(boolean possiblyFiltered) { this.possiblyFiltered = possiblyFiltered; }

    public PhonebookResult getMedications() {
        return medications;
    }

    public boolean isPossiblyFiltered() { return possiblyFiltered; }
}
