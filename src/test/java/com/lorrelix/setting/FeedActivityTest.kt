/*
 * Robolectric tests for FeedActivity that fill in the text and contact fields and pick images
 * through the add tile. Each picked image is uploaded with a PUT before the form goes to
 * /api/user_feedback. A message that sends successfully is saved in the local feedback table and
 * listed by FeedListActivity. With the server down the send fails and nothing is saved, and one
 * special content opens the help screen instead of sending. start fixes ANDROID_ID before the
 * activity is created, and the helpers read results back from the grid, the request body and the
 * database.
 */
package com.lorrelix.setting

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrelix.LorrelixHelpActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Screens
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import java.io.File
import java.net.URLDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import thirdparty.AnalyticsSdk

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var activity: FeedActivity

    @Before
    fun start() {
        server = Server.start()
        // Set before the activity is built, so the form's device_id field is expected to be
        // "a1b2c3d4".
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        activity = Robolectric.setupActivity(FeedActivity::class.java)
    }

    @After
    fun stop() = server.stop()

    private fun recycler() = activity.findViewById<RecyclerView>(R.id.feed_recycler)

    /** Taps the add tile and picks a new image file, as the user does in the picker. */
    private fun addImage(n: Int) {
        val file = File(app.cacheDir, "pick$n.png")
        // Writes an 8×8 PNG whose red channel depends on n, so every pick is a different file. For
        // example, n=2 gives rgb(80,120,200), and n up to 6 keeps red at 240 or below.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40 * n, 120, 200)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The add tile is the last adapter position. It is scrolled to and bound before it is
        // clicked.
        val count = recycler().adapter!!.itemCount
        recycler().scrollToPosition(count - 1)
        waitFor("add tile") { recycler().findViewHolderForAdapterPosition(count - 1) != null }
        recycler().findViewHolderForAdapterPosition(count - 1)!!.itemView.performClick()
        val shadow = shadowOf(activity)
        // Hands the picker's request back to the activity as RESULT_OK, with the file's URI as the
        // data.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The total PUT count is compared with n. This means n must be the running number of
        // images added in the current test, starting at 1.
        waitFor("upload $n") { server.received.count { it.method == "PUT" } == n }
        waitFor("image $n shown") {
            (recycler().adapter as BaseQuickAdapter<*, *>).data.count { it != FeedActivity.ADD_TAG } == n
        }
    }

    private fun type(content: String, contact: String = "") {
        activity.findViewById<EditText>(R.id.content).setText(content)
        activity.findViewById<EditText>(R.id.contact).setText(contact)
    }

    /**
     * Splits a URL-encoded body on & and on the first =, then decodes both sides. For example,
     * "content=a%20b&images=x" becomes [("content","a b"),("images","x")]. The result is a list of
     * pairs because the images key repeats.
     */
    private fun form(body: String) = body.split("&").map { it.split("=", limit = 2) }
        .map { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it[1], "UTF-8") }

    /**
     * Counts the rows in the feedback table through the app's own FeedDatabaseHelper.
     */
    private fun savedCount() = FeedDatabaseHelper(app).readableDatabase.let { db ->
        db.rawQuery("SELECT COUNT(*) FROM feedback", null).use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun sendsTextContactDeviceAndImagesThenListsItOrFailsWithTheServerDown() {
        val submit = activity.findViewById<Button>(R.id.submit)
        // Submit stays disabled until content has been typed.
        assertFalse(submit.isEnabled)
        type("Пернетақта кейде жабылып қалады", "user@example.kz")
        assertTrue(submit.isEnabled)
        addImage(1)
        addImage(2)
        Screens.capture(activity, "FeedActivity")

        submit.performClick()
        waitFor("success toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }
        val fields = form(server.requests("/api/user_feedback").single().bodyText())
        // single() requires that the key appears exactly once in the body.
        val value = { key: String -> fields.single { it.first == key }.second }
        assertEquals("Пернетақта кейде жабылып қалады", value("content"))
        assertEquals("user@example.kz", value("contact"))
        assertEquals("a1b2c3d4", value("device_id"))
        assertTrue(value("model").isNotEmpty())
        assertTrue(value("channel").contains("correctRu:false;correctLatin:"))
        // Each uploaded image is referred to in the form by the https URL of its PUT target, in
        // the same order as the uploads.
        val uploaded = server.received.filter { it.method == "PUT" }.map { "https://${it.host}${it.path}" }
        assertEquals(uploaded, fields.filter { it.first == "images" }.map { it.second })
        assertEquals(1, savedCount())

        // The list screen's content view has a ListView as its first child. Column 2 of the first
        // cursor row holds the sent text.
        val list = Robolectric.setupActivity(FeedListActivity::class.java)
            .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertEquals("Пернетақта кейде жабылып қалады", (list.adapter.getItem(0) as Cursor).getString(2))

        // With the server down, a progress dialog shows, a failure toast follows and analytics
        // records result "fail". The saved count stays 1, so a failed send is not stored.
        Server.down()
        type("Тағы бір пікір")
        submit.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        waitFor("failure toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_fail) }
        assertEquals("fail", AnalyticsSdk.events.last { it.name == "IME_Feedback" }.params["result"])
        assertEquals(1, savedCount())
    }

    @Test
    fun aFullGridSendsAllSixImagesAndTheHiddenCodeOpensTheHelpInstead() {
        for (n in 1..6) addImage(n)
        // After six picks the adapter holds seven items, one more than the number of images.
        assertEquals(1 + 6, recycler().adapter!!.itemCount)
        val submit = activity.findViewById<Button>(R.id.submit)
        type("Алты сурет")
        submit.performClick()
        waitFor("success toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }
        assertEquals(6, form(server.requests("/api/user_feedback").single().bodyText()).count { it.first == "images" })

        // This exact content starts LorrelixHelpActivity, and the feedback endpoint still has only
        // the one earlier request.
        type("sample1234zp")
        submit.performClick()
        assertEquals(LorrelixHelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(1, server.requests("/api/user_feedback").size)
    }
}
