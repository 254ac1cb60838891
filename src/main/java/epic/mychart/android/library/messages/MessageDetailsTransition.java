package epic.mychart.android.library.messages;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * Moves the shared message view between its row in the list and the message detail: its bounds,
 * transform and image change together.
 */
public class MessageDetailsTransition extends TransitionSet {
    public MessageDetailsTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
