package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An interface for any item in the Springboard.
 */
public interface ISpringboardItem {
  /**
   * Returns the title for this springboard item.
   */
  String getTitle();

  /**
   * Creates an intent for launching the action associated with this item.
   * @param ctx
   *    The context that will perform the launch.
   */
  Intent createLaunchIntent(Context ctx);

  /**
   * Returns the icon (drawable) associated with the springboard item.
   *
   * @param ctx The context used to load the icon.
   */
  Drawable getIcon(Context ctx);

  /**
   * Returns the priority for this springboard item.
   */
  int getPriority();
}
