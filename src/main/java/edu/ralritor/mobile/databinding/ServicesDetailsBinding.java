/*
 * Gives typed access to the views of the services details fragment layout through one object whose
 * fields are set once. inflate builds the view tree with a parent and hands its root to bind; bind
 * can also take an existing tree. bind searches fifteen children by ID in a fixed order and wraps
 * the included cost and wait time layout in its own binding as soon as it is found. It builds the
 * object only if none is missing; otherwise the first missing ID is named in a
 * NullPointerException.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;
import edu.ralritor.mobile.util.ExpandableTextView;

/**
 * A View-Binding class for the layout 'fragment_services_details.xml'.
 *
 * It exposes the views of that layout by ID in a single object.
 */
public final class ServicesDetailsBinding implements ViewBinding {
    /**
     * The top-level view bind received, returned by getRoot.
     */
    public final ConstraintLayout root;

    /**
     * Found under R.id.btn_services_description_see_more; the constructor receives it as seeMore.
     */
    public final AppCompatTextView seeMoreButton;

    public final ConstraintLayout serviceDetailsMain;

    public final ConstraintLayout conditionsTreatedLayout;

    public final ConstraintLayout servicesDetailsContainer;

    /**
     * A nested binding for the include at R.id.layout_service_details_cost_wait_time, not the raw
     * included view.
     */
    public final CostWaitTimeBinding costWaitTime;

    /**
     * The NestedScrollView under R.id.nested_scroll_service_details, passed in as
     * nestedScrollViewContainer.
     */
    public final NestedScrollView scrollView;

    public final ProgressBar progressBarServicesDetails;

    public final RecyclerView conditionsTreatedList;

    /**
     * Found under R.id.tv_services_conditions_treated_label and passed in as
     * conditionsTreatedListTitle.
     */
    public final AppCompatTextView conditionsTreatedLabel;

    public final AppCompatTextView conditionsTreatedSeeMore;

    public final AppCompatTextView detailsDescription;

    public final AppCompatTextView headline;

    /**
     * officeHoursLabel and officeHoursValue come from the constructor parameters officeHoursText
     * and officeHours, in that order.
     */
    public final AppCompatTextView officeHoursLabel;

    public final AppCompatTextView officeHoursValue;

    /**
     * Typed as the project's ExpandableTextView; bind casts the view at
     * R.id.tv_services_secondary_description to it, so another view type there throws
     * ClassCastException.
     */
    public final ExpandableTextView secondaryDescription;

    /**
     * Assigns by position without checks. Seven of the parameters are AppCompatTextView, so
     * reordering them compiles but binds fields to the wrong views. bind only calls it after every
     * lookup returned non-null.
     */
    public ServicesDetailsBinding(ConstraintLayout rootView,
                                  AppCompatTextView seeMore,
                                  ConstraintLayout serviceDetailsMain,
                                  ConstraintLayout conditionsTreatedLayout,
                                  ConstraintLayout servicesDetailsContainer,
                                  CostWaitTimeBinding costWaitTime,
                                  NestedScrollView nestedScrollViewContainer,
                                  ProgressBar progressBar,
                                  RecyclerView conditionsTreatedList,
                                  AppCompatTextView conditionsTreatedListTitle,
                                  AppCompatTextView conditionsTreatedSeeMore,
                                  AppCompatTextView detailsDescription,
                                  AppCompatTextView headline,
                                  AppCompatTextView officeHoursText,
                                  AppCompatTextView officeHours,
                                  ExpandableTextView secondaryDescription) {
        this.root = rootView;
        this.seeMoreButton = seeMore;
        this.serviceDetailsMain = serviceDetailsMain;
        this.conditionsTreatedLayout = conditionsTreatedLayout;
        this.servicesDetailsContainer = servicesDetailsContainer;
        this.costWaitTime = costWaitTime;
        this.scrollView = nestedScrollViewContainer;
        this.progressBarServicesDetails = progressBar;
        this.conditionsTreatedList = conditionsTreatedList;
        this.conditionsTreatedLabel = conditionsTreatedListTitle;
        this.conditionsTreatedSeeMore = conditionsTreatedSeeMore;
        this.detailsDescription = detailsDescription;
        this.headline = headline;
        this.officeHoursLabel = officeHoursText;
        this.officeHoursValue = officeHours;
        this.secondaryDescription = secondaryDescription;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Callers must supply parent and attachToParent; passing null with false gives a detached root
     * whose layout params come from no container.
     */
    public static ServicesDetailsBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // With parent given and attachToRoot false, the inflater takes layout params for the root
        // from parent but leaves it detached. The next step attaches it, throwing
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.fragment_services_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ServicesDetailsBinding bind(View rootView) {
        // Every search writes its ID to id before looking, so when a check fails id still names
        // the view that was absent.
        int id = R.id.btn_services_description_see_more;
        // ViewBindings.findChildViewById searches below rootView and returns null when no view
        // there has the ID.
        AppCompatTextView seeMore = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (seeMore != null) {
            id = R.id.cl_service_details_main;
            ConstraintLayout serviceDetailsMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (serviceDetailsMain != null) {
                id = R.id.cl_services_conditions_treated_layout;
                ConstraintLayout conditionsTreatedLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if (conditionsTreatedLayout != null) {
                    id = R.id.cl_services_details_layout;
                    ConstraintLayout servicesDetailsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (servicesDetailsContainer != null) {
                        id = R.id.layout_service_details_cost_wait_time;
                        View costWaitTime = ViewBindings.findChildViewById(rootView, id);
                        if (costWaitTime != null) {
                            // CostWaitTimeBinding.bind runs right after its include is found,
                            // before the scroll view and the nine other remaining views are
                            // checked. An exception from it is therefore thrown ahead of any of
                            // their missing-view errors.
                            CostWaitTimeBinding costWaitTime_include = CostWaitTimeBinding.bind(costWaitTime);
                            id = R.id.nested_scroll_service_details;
                            NestedScrollView nestedScrollViewContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                            if (nestedScrollViewContainer != null) {
                                id = R.id.progressBar_services_details;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    // The RecyclerView is only located here; nothing in this
                                    // binding sets its adapter or layout manager.
                                    id = R.id.recycler_services_conditions_treated_list;
                                    RecyclerView conditionsTreatedList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                    if (conditionsTreatedList != null) {
                                        id = R.id.tv_services_conditions_treated_label;
                                        AppCompatTextView conditionsTreatedListTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (conditionsTreatedListTitle != null) {
                                            id = R.id.tv_services_conditions_treated_see_more;
                                            AppCompatTextView conditionsTreatedSeeMore = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (conditionsTreatedSeeMore != null) {
                                                id = R.id.tv_services_details_description;
                                                AppCompatTextView detailsDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (detailsDescription != null) {
                                                    id = R.id.tv_services_headline;
                                                    AppCompatTextView headline = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (headline != null) {
                                                        id = R.id.tv_services_office_hours_label;
                                                        AppCompatTextView officeHoursText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (officeHoursText != null) {
                                                            id = R.id.tv_services_office_hours_value;
                                                            AppCompatTextView officeHours = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (officeHours != null) {
                                                                id = R.id.tv_services_secondary_description;
                                                                ExpandableTextView secondaryDescription = (ExpandableTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (secondaryDescription != null) {
                                                                    // rootView is cast to ConstraintLayout only here;
                                                                    // any other root type throws ClassCastException
                                                                    // after all children were found.
                                                                    return new ServicesDetailsBinding((ConstraintLayout) rootView,
                                                                            seeMore, serviceDetailsMain, conditionsTreatedLayout,
                                                                            servicesDetailsContainer, costWaitTime_include, nestedScrollViewContainer,
                                                                            progressBar, conditionsTreatedList, conditionsTreatedListTitle,
                                                                            conditionsTreatedSeeMore, detailsDescription, headline,
                                                                            officeHoursText, officeHours, secondaryDescription);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the package-qualified name of id. For example, a tree lacking only
        // the headline leaves id at R.id.tv_services_headline, so the message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        // Every failed check in the chain falls through to this one throw, so a single call
        // reports only the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
