/*
 * Keeps the source, host, patient context and title passed to setInlineEducationSource and uses
 * them when onInlineEducationViewClick is called; the view registers no click listener itself. A
 * click builds the query parameters for the "inlineeducation" web page from the source and
 * launches a web view fragment as a drill-down in the host. Binding must come first: until source,
 * host and patient context are all set, a click does nothing.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.ArrayList;

/**
 * The "learn more" link under a health item: it opens the organisation's education page about the
 * item (looked up by its kind, ID and search term) in the component host.
 */
public class InlineEducationView extends AppCompatTextView {
    private IInlineEducationSource source;
    private IComponentHost componentHost;
    private PatientContext patientContext;
    private String title;

    public InlineEducationView(Context context) {
        super(context);
    }

    public InlineEducationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the item; returns whether there is education to link to (then the link is shown).
     */
    public boolean setInlineEducationSource(IInlineEducationSource source, IComponentHost componentHost,
                                            PatientContext patientContext, String title, FragmentActivity activity) {
        this.source = source;
        this.componentHost = componentHost;
        this.patientContext = patientContext;
        this.title = title;
        // Visible only when source, host and patient context are all present and the source
        // reports education, e.g. a null host hides the link.
        boolean available = source != null && source.hasEducationSource() && componentHost != null && patientContext != null;
        setVisibility(available ? View.VISIBLE : View.GONE);
        return available;
    }

    public void onInlineEducationViewClick() {
        // Returns quietly before any binding, or after a binding with a missing reference.
        if (source == null || componentHost == null || patientContext == null) {
            return;
        }
        ArrayList<Parameter> params = new ArrayList<>();
        InlineEducationContextProvider.InlineEducationType type = source.getInlineEducationContext();
        // contextType is sent as the type's flag in decimal and left out when the source gives no
        // type; contextId is likewise optional.
        if (type != null) {
            params.add(new Parameter("contextType", String.valueOf(type.getFlag())));
        }
        if (source.getInlineEducationContextID() != null) {
            params.add(new Parameter("contextId", source.getInlineEducationContextID()));
        }
        // searchTerm is added on every click, whatever the source returns.
        params.add(new Parameter("searchTerm", source.getInlineEducationSearchTerm()));
        // The same patient context fills both context arguments of MyChartWebArgs; the bound title
        // and ButtonStyle.NONE go to the fragment.
        MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(
                new MyChartWebArgs(patientContext, patientContext, "inlineeducation", params), null, title,
                MyChartWebViewFragment.ButtonStyle.NONE);
        componentHost.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
    }
}
