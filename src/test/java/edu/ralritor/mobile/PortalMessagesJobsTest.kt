package edu.ralritor.mobile

import android.content.Intent
import android.os.Environment
import android.os.Parcel
import android.util.Xml
import android.util.Base64
import android.view.View
import android.webkit.WebView
import epic.mychart.android.library.api.classes.WPAPIAuthentication
import epic.mychart.android.library.messages.Attachment
import epic.mychart.android.library.messages.ComposeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.StringReader

/** The portal's messages beyond reading and replying: a message's attachment, a new message, a message's task. */
@RunWith(PhoneRunner::class)
class PortalMessagesJobsTest {
    private var driver: AppDriver? = null

    @After fun logOut() = WPAPIAuthentication.logout(driver?.activity)

    private fun loggedInHome(): AppDriver = AppDriver().also { driver = it }.loggedInHome()

    private fun AppDriver.assertShows(vararg texts: String) = texts.forEach { assertTrue(screen(), screen().contains("\"$it\"")) }

    @Test fun aMessagesAttachmentIsLoadedAndOpensInAViewer() {
        val d = loggedInHome().tap("Medical Advice").tap("Messages").tap("Your wound care photo").tap("#wp_message_body_attachments")
        d.assertShows("Wound dressing")
        (d.activity.findViewById<View>(R.id.wp_view_attachments_label)!!.parent as View).performClick()
        val viewer = shadowOf(d.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertTrue(viewer.data.toString(), viewer.data.toString().endsWith("Wound%20dressing.png"))
    }

    /** An attachment that came with its Base64 text alone is handed on (parcelled) with its bytes. */
    @Test fun anAttachmentWithOnlyItsBase64TextIsHandedOnWhole() {
        val parser = Xml.newPullParser().apply { setInput(StringReader("<Attachment><Label>Note</Label><FileExtension>pdf</FileExtension><Base64Data>aGk=</Base64Data></Attachment>")); next() }
        val attachment = Attachment().apply { readFromXml(parser, "Attachment") }
        val parcel = Parcel.obtain()
        attachment.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals("hi", String(Attachment.CREATOR.createFromParcel(parcel).bytes))
    }

    @Test fun aNewMessageToTheCareTeamIsSentAndShowsInTheSentList() {
        val d = loggedInHome().tap("Medical Advice").tap("Ask a Nurse")
        d.assertShows("Ask your care team a medical question", "Jane Doe")
        // Sending before a recipient is chosen shows the screen's own error.
        d.tap("Send").assertShows("Choose a recipient.")
        d.back().tap("#Compose_ToButton").tap("Dr. Samuel Chen").tap("#Compose_SubjectButton").tap("Prescription question")
            .type("#Compose_Message", "Can I take the new tablets with food?")
        // Who else may see it: the people the portal allows, all chosen at first; the user leaves Michael out.
        d.assertShows("Michael Doe")
        d.tap("#Compose_ViewerListLabel").tap("Michael Doe").tap("OK")
        assertEquals("", (d.activity as ComposeActivity).viewerListLabel.text.toString())
        d.tap("Send").assertShows("Message sent", "Your message has been sent.")
        d.tap("OK").tap("Messages").tap("Sent").assertShows("Prescription question")
        d.tap("Prescription question").assertShows("Dr. Samuel Chen", "Can I take the new tablets with food?")
    }

    @Test fun aNewMessageWithAPhotoAttachedIsSentAndTheSentMessageShowsIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // the phone's storage, which attaching needs
        val d = loggedInHome().tap("Medical Advice").tap("Ask a Nurse").tap("#Compose_ToButton").tap("Dr. Maria Lopez")
            .tap("#Compose_SubjectButton").tap("Non-urgent medical question").type("#Compose_Message", "A photo of the rash.")
        val compose = d.activity as ComposeActivity
        d.assertShows("Attach a photo. 3 more allowed.")
        compose.attachmentList.getChildAt(0).performClick() // the empty thumbnail adds a photo
        // The photo picker is another app: it hands back the picked file.
        val photo = File(d.activity.cacheDir, "rash.png").apply {
            writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0))
        }
        d.settle().answerWith(photo).assertShows("Add a label")
        compose.labelEdit.setText("Rash on the arm")
        d.tap("OK").tap("Send").assertShows("Message sent")
        d.tap("OK").tap("Messages").tap("Sent").tap("Non-urgent medical question").tap("#wp_message_body_attachments").assertShows("Rash on the arm")
    }

    @Test fun aMessagesQuestionnaireTaskOpensItsPortalPage() {
        val d = loggedInHome().tap("Medical Advice").tap("Messages").tap("Before your annual physical").tap("Pre-visit health questionnaire")
        assertEquals(d.screen(), "epic.mychart.android.library.messages.WebMessageTasksActivity", d.activity.javaClass.name)
        // The portal's questionnaire page for this message's task, signed in with a token of the session.
        val url = shadowOf(d.activity.findViewById<WebView>(R.id.WebView_WebView)!!).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:18081/MyChart/workflow/Questionnaire?") && url.contains("mid=M9004") && url.contains("task=Q300"))
    }
}
