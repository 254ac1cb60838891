/*
 * Empty abstract type; subclasses inherit only the type, no members.
 */
package epic.mychart.android.library.attachments;

public abstract class AttachmentBase {
}
