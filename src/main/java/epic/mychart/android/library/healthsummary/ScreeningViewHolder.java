package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.ui.MyChartTextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.screenings.WebScreeningsActivity;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

/**
 * View holder which displays a screening item in the screenings banner.
 */
public class ScreeningViewHolder extends ItemViewHolder {

    public MyChartTextView titleView2;
    public MyChartTextView instructionsView;
    public BottomButton actionButton;

    public ScreeningViewHolder(View itemView) {
        super(itemView);
        titleView2 = (MyChartTextView) itemView.findViewById(R.id.wp_title_screening);
        instructionsView = (MyChartTextView) itemView.findViewById(R.id.wp_instructions_screening);
        actionButton = (BottomButton) itemView.findViewById(R.id.wp_screening_action_button);
    }

    /**
     * Binds screenings data. Sets the screening title, instructions, and action button.
     * @param screening - The screening item with all it's data
     * @param context - The context used for resource string loading
     */
    public void bindScreening(final Screening screening, final Context context) {
        bindTitle(screening, context);
        bindInstructions(screening, context);
        bindActionButton(screening, context);
    }

    /**
     * Sets the screening action button text based on the screening's status. Calls the appropriate
     * action click to handle web screening interaction explained below.
     * @param context - The context used for resource string loading
     * @param screening - The screening item with all it's data
     */
    public void bindActionButton(final Screening screening, final Context context){
        // The click listener is attached only when the screening has an action; otherwise the
        // button is removed from the layout.
        if(screening.hasAction()) {
            bindButtonText(screening, context);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performAction(ScreeningViewHolder.this, screening, context);
                }
            });
            actionButton.setVisibility(View.VISIBLE);
        }else{
            actionButton.setVisibility(View.GONE);
        }
    }

    public final void bindButtonText(Screening screening, Context context) {
        String buttonText;
        // Only NotStarted and DocumentationRequired have button labels; any other status that has
        // an action shows an empty button label.
        switch(screening.getStatus()){
            case NotStarted:
                buttonText = context.getString(R.string.wp_screening_button_start);
                break;
            case DocumentationRequired:
                buttonText = context.getString(R.string.wp_screening_button_docs_required);
                break;
            default:
                buttonText = "";
        }
        actionButton.setText(buttonText);
    }

    public final void bindInstructions(Screening screening, Context context) {
        String instructions;
        // Instructions from the screening take priority; the built-in strings are used only when
        // it has none.
        if(!TextUtil.isNullOrEmpty(screening.getInstructions())){
            instructions = screening.getInstructions();
        }else if(screening.getType() == Screening.ScreeningType.Immunizations){
            // For immunizations only NotStarted and DocumentationSubmitted have built-in text;
            // every other status shows nothing.
            switch(screening.getStatus()){
                case NotStarted:
                    instructions = context.getString(R.string.wp_screening_instructions_immhx_1);
                    break;
                case DocumentationSubmitted:
                    instructions = context.getString(R.string.wp_screening_instructions_immhx_3);
                    break;
                default:
                    instructions = "";
            }
        }else{
            // Every type other than Immunizations, not only TB, falls through to the TB strings.
            switch(screening.getStatus()){
                case NotStarted:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_1);
                    break;
                case DocumentationSubmitted:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_3);
                    break;
                case DocumentationRequired:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_2);
                    break;
                case FollowUpNeeded:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_4);
                    break;
                case Completed:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_5);
                    break;
                default:
                    instructions = "";
            }
        }

        instructionsView.setText(instructions);
    }

    /**
     * Sets the screening title. If an override was provided...use it. Else use the
     * hardcoded string values for these known screenings.
     * @param screening - The screening item with all it's data
     * @param context - The context used for resource string loading
     */
    public final void bindTitle(Screening screening, Context context){
        String title;
        // A title from the screening overrides the built-in per-type titles; an unknown type with
        // no title shows "".
        if(!TextUtil.isNullOrEmpty(screening.getTitle())){
            title = screening.getTitle();
        }else{
            switch(screening.getType()){
                case TB:
                    title = context.getString(R.string.wp_screening_title_tb);
                    break;
                case Immunizations:
                    title = context.getString(R.string.wp_screening_title_immhx);
                    break;
                default:
                    title = "";
            }
        }

        titleView2.setText(title);
        // The accessibility summary gets the title and an empty second argument.
        titleView2.setContentDescription(context.getString(R.string.wp_screening_accessibility_banner_summary, title, ""));
    }

    /**
     * Performs the necessary action for the screening.
     * @param actionHolder - The holder for the screening action
     * @param screening - The screening item that we where performing the action on
     */
    public static void performAction(ScreeningViewHolder actionHolder, Screening screening, Context context){
        actionHolder.launchWebScreening(screening, context);
    }

    /**
     * Used to launch the web screening based on parameters in the health maintenance item. Sets the screening type and template.
     * @param screening - The screening item with all it's data
     * @param context - The context used for resource string loading
     */
    public final void launchWebScreening(Screening screening, Context context){
        Intent screeningIntent = new Intent(context, WebScreeningsActivity.class);
        ArrayList params = new ArrayList<>();
        // The type is passed as its numeric value from getValue, not its name.
        params.add(new Parameter("type", Integer.toString(screening.getType().getValue())));

        String template = screening.getTemplate();
        boolean hasTemplate = !TextUtil.isNullOrEmpty(template);
        // The template parameter is added only when non-empty, so a null template and an empty one
        // send the same parameters.
        if(hasTemplate){
            params.add(new Parameter("template", template));
        }

        // The context must be a HealthSummaryActivity, because the cast on the next line throws
        // ClassCastException for any other context. The result comes back with request code 1.
        screeningIntent.putParcelableArrayListExtra("ExtraParameters", params);
        ((HealthSummaryActivity) context).startActivityForResult(screeningIntent, 1);
    }
}
