/*
 * Drives the keyboard service in tests without a real input system. start builds a
 * LorrelixSoftKeyboard, lays out its input view at screen width, and starts input on an editor's
 * connection before the input view is started. barWords reads the words shown in the candidate bar
 * of a service started this way. freshCandidateManager replaces the CandidateManager singleton,
 * releasing the old manager's engine first so that only one engine is alive.
 */
package com.lorrelix.test

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.lantarex.ime.CandidateManager
import com.lorrelix.ime.LorrelixSoftKeyboard
import com.lorrelix.ime.SoftKeyboard
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Starts the keyboard service as the host does and binds it to an editor: the service is created,
 * its input view made and laid out at screen width, and input started on the editor's connection.
 */
object Ime {
    fun start(editor: EditText): Pair<LorrelixSoftKeyboard, View> {
        // Robolectric runs the service's onCreate; the service is not attached to any window.
        val service = Robolectric.buildService(LorrelixSoftKeyboard::class.java).create().get()
        val view = service.onCreateInputView()
        val width = service.resources.displayMetrics.widthPixels
        // The width is exact and the height unspecified, so the view takes whatever height its
        // content asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, width, view.measuredHeight)
        val info = EditorInfo()
        val connection = editor.onCreateInputConnection(info)
        // doStartInput is not public, so it is called by reflection to hand the service the
        // editor's connection and EditorInfo, as the framework does before onStartInputView; false
        // means a new start, not a restart.
        android.inputmethodservice.InputMethodService::class.java
            .getDeclaredMethod("doStartInput", android.view.inputmethod.InputConnection::class.java,
                EditorInfo::class.java, Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(service, connection, info, false)
        service.onStartInputView(info, false)
        // The view is measured and laid out again so that anything changed while starting input is
        // reflected in its size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, width, view.measuredHeight)
        return service to view
    }

    /** The words the service's candidate bar shows. */
    fun barWords(service: SoftKeyboard): List<String> {
        // Relies on the layout: the keyboard view's parent has the candidate bar as its first
        // child, and the bar's first child is the row of words; any other structure makes these
        // casts throw.
        val row = ((service.keyboardView.parent as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        // Children that are not TextViews, or that have no text, are skipped.
        return (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? TextView)?.text?.toString() }
    }

    /** A new CandidateManager (it reads the prediction flags), after the last one let its engine go; commits go to onCommit. */
    fun freshCandidateManager(onCommit: (String) -> Unit = {}): CandidateManager {
        // instance is a private static field, so it is reached by reflection and cleared after its
        // engine is destroyed; getInstance then has to build a new manager.
        val field = CandidateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as CandidateManager?)?.destroyEngine()
        field.set(null, null)
        // The listener ignores every event except commits, whose text goes to onCommit, which by
        // default drops it.
        return CandidateManager.getInstance(RuntimeEnvironment.getApplication()).apply {
            setListener(object : CandidateManager.CandidateListener {
                override fun onCandidatesUpdated(totalCount: Int, hasLocalEngine: Boolean) {}
                override fun onKeysProcessed(resultCount: Int) {}
                override fun onTextCommitted(totalCount: Int, committedText: String) = onCommit(committedText)
                override fun onComposingChanged(composingText: String) {}
                override fun onLineKeysProcessed(resultCount: Int) {}
            })
        }
    }
}
