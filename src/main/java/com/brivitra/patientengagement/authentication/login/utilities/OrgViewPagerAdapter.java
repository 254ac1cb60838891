package com.brivitra.patientengagement.authentication.login.utilities;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brivitra.patientengagement.authentication.login.fragments.AddOrgFragment;
import com.brivitra.patientengagement.authentication.login.fragments.OrgFragment;
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A ViewPager2 adapter that shows a page for each organization, optionally followed by an add organization page.
 */
public class OrgViewPagerAdapter extends FragmentStateAdapter {
    /**
     * This stays null until setOrgs is called, and every reader treats null as having no
     * organizations.
     */
    private List<OrganizationLogin> _orgs = null;
    private boolean _showAddOrg;
    // Maps each organization ID to a stable item ID for the pager.
    private final Map<String, Long> _orgIds = new HashMap<>();

    public OrgViewPagerAdapter(@NonNull Fragment fragment, boolean showAddOrg){
        super(fragment);
        _showAddOrg = showAddOrg;
    }

    /**
    * Determines what ID to use for the specified organization.
    * @param org The organization to find the ID for.
    * @return The ID for the specified organization.
    * */
    private long getIdForOrg(OrganizationLogin org) {
        long newId = 0;

        if(_orgIds.containsKey(org.getOrgId())){
            return _orgIds.get(org.getOrgId());
        }

        // A new ID is one more than the largest ID handed out so far, starting at 0. With IDs 0
        // and 3 in use, the next organization gets 4. Entries are never removed, so an
        // organization keeps its ID when dropped and re-added, and no ID is reused for another
        // organization.
        for (String orgName  : _orgIds.keySet()){
            if(_orgIds.get(orgName) >= newId){
                newId = _orgIds.get(orgName) + 1;
            }
        }

        _orgIds.put(org.getOrgId(), newId);
        return newId;
    }

    /**
     * Determines if the specified fragment ID still exists in the view.
     *
     * @param itemId The ID of the item to check.
     * @return True if the ID exists in the pager, false if it has been removed.
     */
    @Override
    public boolean containsItem(long itemId) {
        String orgId = null;
        boolean retVal = itemId == -1 && _showAddOrg;

        // Translate the ID to the Organization ID.
        for (String id : _orgIds.keySet()){
            // The Long value unboxes against the primitive itemId, so values are compared rather
            // than references.
            if(_orgIds.get(id) == itemId){
                orgId = id;
            }
        }

        // Apart from the add page, an item exists only if its ID was handed out and its
        // organization is still in the current list.
        if(orgId != null && _orgs != null){
            for(OrganizationLogin org  : _orgs){
                if(StringUtils.isEqual(org.getOrgId(), orgId)){
                    retVal = true;
                }
            }
        }

        return retVal;
    }

    /***
     * Determines if the pager contains an organization using the organization ID.
     *
     * @param orgId The ID of the organization to find.
     * @return True if the organization exists, false if it has been removed.
     */
    public boolean containsOrg(String orgId) {
        return getPositionOfOrg(orgId) > -1;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        OrganizationLogin org = getOrgAtPosition(position);

        // Positions past the organization list, such as the add page, get an AddOrgFragment. Only
        // the organization at position 0 is created with true.
        return (org == null) ? new AddOrgFragment() : OrgFragment.getInstance(org, position == 0);
    }

    @Override
    public int getItemCount() {
        // For example, 3 organizations plus the add page gives 4 pages, and a null list with the
        // add page gives 1.
        return (_orgs == null) ? (_showAddOrg ? 1 : 0) : _orgs.size() + (_showAddOrg ? 1 : 0);
    }

    /***
     * Returns the ID of the item at the given position.
     * @param position Zero-indexed position of the fragment for which to return an ID.
     */
    @Override
    public long getItemId(int position) {
        OrganizationLogin org = getOrgAtPosition(position);

        // The add page gets -1, which cannot clash with organization IDs because those start at 0.
        return (org == null) ? -1 : getIdForOrg(org);
    }

    /**
     * Returns the organization at the specified index.
     *
     * @param position The zero-indexed position of the fragment for which to return an organization.
     * @return The organization at the given position.
     */
    public OrganizationLogin getOrgAtPosition(int position){
        if (_orgs == null) return null;
        if(position < _orgs.size()){
            return _orgs.get(position);
        }

        return null;
    }

    /**
     * Determines the index of a given organization if it exists in the list.
     *
     * @param orgId The ID of the organization to find.
     * @return The index of the organization, or -1 if it is not found in the adapter.
     */
    public int getPositionOfOrg(String orgId){
        if(_orgs == null)
            return -1;
        for(int i = 0; i<_orgs.size(); i++){
            if(_orgs.get(i).getOrgId().equals(orgId)){
                return i;
            }
        }

        return -1;
    }

    /**
     * Updates the list of organizations currently saved in the application.
     *
     * @param orgs The list of organizations.
     */
    public void setOrgs(List<OrganizationLogin> orgs){
        // The list is held by reference, so later changes to it are seen here without a notify.
        _orgs = orgs;

        // Stable IDs from getItemId let the pager keep fragments for organizations that are still
        // present after this refresh.
        notifyDataSetChanged();
    }

    /**
     * Sets whether or not to include the add organization page in the ViewPager2.
     * @param showAddOrg True if the add organization page should be shown.
     */
    public void setShowAddOrg(boolean showAddOrg){
        _showAddOrg = showAddOrg;
    }
}
