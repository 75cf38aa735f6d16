/*
 * Robolectric tests for AlbumDetailActivity against a stub server that is started fresh for each
 * test. They cover opening the screen with an album or with a search name, downloading and
 * installing the album, opening the keyboard on the album's page, and cancelling a download from
 * its dialog. Before each test, setUp starts the server and registers the Events collector on the
 * default EventBus. tearDown undoes this: it unregisters the collector, clears any RxJava
 * scheduler hook a test installed, then stops the server. The helpers build the activity from its
 * two intent factories and locate the list, the button and the install folder that the assertions
 * read.
 */
package com.lorrelix.pic.detail

import android.app.Activity
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ExpressPageInfo
import com.lorrelix.baselibrary.utils.JsonUtils
import com.lorrelix.fragment.emoji.AlbumRefreshEvent
import com.lorrelix.pic.expression.GifAlbumManager
import com.lorrelix.pic.model.GifAlbum
import com.lorrelix.pic.model.OnlineAlbumResponse
import com.lorrelix.pic.util.PicPathUtils
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.view.InputTestActivity
import com.lorrelix.test.Screens
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import java.io.File

/**
 * NATIVE graphics mode makes the loaded images decode into real bitmaps, which the first test
 * waits on and captures.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumDetailActivityTest {
    /**
     * The application context that all intents, string lookups and the install path are resolved
     * against.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    /**
     * JUnit builds a new test instance for every test, so this list starts empty in each one.
     */
    private val events = Events()

    /**
     * Records every AlbumRefreshEvent and ExpressPageInfo posted on the default bus, in arrival
     * order. Tests can then check which event came last or that exactly one page event arrived.
     */
    class Events {
        val got = mutableListOf<Any>()
        @Subscribe fun refresh(e: AlbumRefreshEvent) { got += e }
        @Subscribe fun page(e: ExpressPageInfo) { got += e }
    }

    @Before
    fun setUp() {
        server = Server.start()
        // Registration happens before any activity is built, so events posted while the screen
        // opens are also caught.
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        // Removes the io scheduler handler installed by the cancel test, so later tests get real
        // io threads again.
        RxJavaPlugins.reset()
        server.stop()
    }

    /** The album as the server stand-in lists it. */
    private fun rabbit(): GifAlbum = JsonUtils.getGson().fromJson(
        File("stubs/server/data/api.example/api/emoticon/search@name=gif_rabbit.json").readText(),
        OnlineAlbumResponse::class.java).data.list[0]

    /**
     * setup() drives the activity through create, start and resume, so its views and adapter exist
     * when this returns.
     */
    private fun open(album: GifAlbum) =
        Robolectric.buildActivity(AlbumDetailActivity::class.java, AlbumDetailActivity.createAlbumIntent(app, album, "g")).setup().get()

    /**
     * Only a name goes into the intent, so the activity has to fetch the album from the server
     * itself.
     */
    private fun search(name: String) =
        Robolectric.buildActivity(AlbumDetailActivity::class.java, AlbumDetailActivity.createSearchIntent(name)).setup().get()

    private fun recycler(a: Activity) = a.findViewById<RecyclerView>(R.id.detail_recycler)
    private fun button(a: Activity) = a.findViewById<TextView>(R.id.button)
    /**
     * The download test expects files in this folder, and the cancel test expects the folder not
     * to exist.
     */
    private fun installed() = File(PicPathUtils.getRootDir(app), "gif_rabbit")

    @Test
    fun openedWithAnAlbumItShowsItsHeaderAndImages() {
        val activity = open(rabbit())
        assertEquals("Қоян", activity.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Көңілді қоянның суреттері", activity.findViewById<TextView>(R.id.description).text.toString())
        assertEquals(app.getString(R.string.app_download), button(activity).text.toString())
        // The adapter reports all four items at once, but its children and bitmaps arrive later.
        assertEquals(4, recycler(activity).adapter!!.itemCount)
        // Waiting until the fourth child holds a BitmapDrawable means every image has loaded
        // before the screen is captured.
        waitFor("images") { recycler(activity).childCount == 4 && (recycler(activity).getChildAt(3) as ImageView).drawable is BitmapDrawable }
        Screens.capture(activity, "album_detail")
    }

    @Test
    fun downloadInstallsTheAlbumThenTheButtonOpensTheKeyboardOnItsPage() {
        val activity = open(rabbit())
        button(activity).performClick()
        // The first click starts the download behind a progress dialog, which closes once the
        // button reads downloaded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor("download") { button(activity).text.toString() == app.getString(R.string.gif_downloaded) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A successful install leaves both an image file and album.json in the album's folder.
        assertTrue(File(installed(), "1.png").isFile && File(installed(), "album.json").isFile)
        // The rebuilt list keeps one spacing decoration.
        assertEquals(1, recycler(activity).itemDecorationCount)

        // Sets InputTestActivity's static launching field to false through reflection, so the
        // following click is not judged by a value left over from an earlier start.
        InputTestActivity::class.java.getDeclaredField("launching").apply { isAccessible = true }.set(null, false)
        button(activity).performClick()
        assertEquals(InputTestActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // single() fails unless exactly one event arrived, so the click posted only the page
        // event: page 1 of gif_rabbit.
        val page = events.got.single() as ExpressPageInfo
        assertEquals(1 to "gif_rabbit", page.expressPage to page.gifName)

        // Leaving the screen after an install posts an AlbumRefreshEvent, which must be the newest
        // event recorded.
        activity.onBackPressed()
        assertTrue(events.got.last() is AlbumRefreshEvent)
    }

    @Test
    fun openedWithANameItSearchesTheServer() {
        // An older version is installed, so the found album offers an update.
        GifAlbumManager.getInstance(app).updateAlbum(app, GifAlbum(null, "gif_rabbit", "1"))
        // A one-byte file is enough to give the recorded album an image in its install folder.
        File(installed(), "1.png").writeBytes(ByteArray(1))
        val found = search("gif_rabbit")
        // The search answers asynchronously, and the adapter stays null until the album has
        // arrived.
        waitFor("search") { recycler(found).adapter != null }
        assertEquals("Қоян", found.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(app.getString(R.string.app_update), button(found).text.toString())
        assertEquals(View.GONE, found.findViewById<View>(R.id.push_progressbar).visibility)

        // A name the server does not know makes the activity finish without an adapter and show
        // the load_fail toast.
        val unknown = search("no_such_album")
        waitFor("failed search") { unknown.isFinishing }
        assertEquals(null, recycler(unknown).adapter)
        assertEquals(unknown.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancellingTheDialogStopsTheDownload() {
        // With a TestScheduler as the io scheduler, io work runs only when triggerActions is
        // called. This lets the dialog's btn_ok be clicked before any download step runs.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val activity = open(rabbit())
        button(activity).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // The main looper is idled to handle the click, then the queued io actions run, then the
        // looper is idled again to deliver what they posted back.
        shadowOf(Looper.getMainLooper()).idle()
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(installed().exists())
        // The zip is never requested, nothing gets installed, and the button returns to its
        // download text.
        assertTrue(server.requests("/gif_rabbit_1527161255489.zip").isEmpty())
        assertEquals(app.getString(R.string.app_download), button(activity).text.toString())
    }
}
