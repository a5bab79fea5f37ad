/*
 * Exposes a synchronous native module through which JavaScript inspects and scrolls Android views
 * inside numbered sessions. A caller opens a session with begin, which looks up a root view by tag
 * and stores it under a new integer id, then passes that id to every other call until commit
 * removes it. Lookups register found views with the session, so later calls can refer to them by
 * tag. Each call goes through wrapResult, alone or via withSession, withView or withScroll, and
 * returns a map carrying either "result" or "error". Scroll commands are handed to the UI thread
 * rather than run on the calling thread.
 */
package com.talvomex.plugin

import android.view.View
import android.widget.ScrollView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.util.ReactFindViewUtil
import com.talvomex.utils.NozbeUtils
import com.talvomex.utils.ViewUtils

/**
 * Keeps sessions in a plain map with no locking, so it relies on React Native calling these
 * methods from one thread.
 */
class Topographer(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    /**
     * Last id handed out; because it is only incremented, ids are not reused while this module
     * lives.
     */
    private var currentSessionId: Int = 0
    private val sessions = mutableMapOf<Int, TopographerSession>()

    private fun registerSession(session: TopographerSession): Int {
        // Pre-increment makes the first id 1, so 0 never names a session.
        this.sessions[++currentSessionId] = session
        return currentSessionId
    }

    /**
     * Returns the new session id as the result, or an error if there is no activity or the lookup
     * throws.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun begin(rootTag: Int): WritableMap = wrapResult {
        @Suppress("DEPRECATION")
        val activity = context.currentActivity ?: throw Exception("activity not found")

        // Only an exception from the lookup is turned into the "does not exist" error.
        val rootView = try {
            activity.findViewById<View>(rootTag)
        } catch (e: Exception) {
            throw Exception("Root view $rootTag does not exist")
        }

        registerSession(TopographerSession(rootView))
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun commit(sessionId: Int): WritableMap = withSession(sessionId) { 
        // The removed session is not one of the types wrapResult maps, so the result is null.
        sessions.remove(sessionId)
    }

    /**
     * The flag set here is read later by the scroll commands to choose between smooth and instant
     * scrolling.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun animate(sessionId: Int, shouldAnimate: Boolean): WritableMap = withSession(sessionId) {
        it.shouldAnimate = shouldAnimate
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun findByReactTag(sessionId: Int, reactTag: Int): WritableMap = withSession(sessionId) { session ->
        try {
            @Suppress("DEPRECATION")
            val activity = context.currentActivity ?: throw Exception("activity not found")
            // Any failure in this block, including a missing activity, is reported as the same
            // "could not find view" message.
            session.register(activity.findViewById<View>(reactTag))
        } catch (e: Exception) {
            throw Exception("Could not find view with tag $reactTag")
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun findByNativeID(sessionId: Int, nativeID: String): WritableMap = withSession(sessionId) { session ->
        val view = ReactFindViewUtil.findView(session.rootView, nativeID)
          ?: throw Exception("Could not find view with nativeID $nativeID")
        
        session.register(view)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun findByTestID(sessionId: Int, testID: String): WritableMap = withSession(sessionId) { session ->
        val view = ViewUtils.findChildInViewGroup(session.rootView) { it.tag == testID }
          ?: throw Exception("Could not find view with testID $testID")
        
        session.register(view)
    }

    /**
     * Walks one level up and registers the parent so JavaScript can address it by tag.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getParent(sessionId: Int, reactTag: Int): WritableMap = withView(sessionId, reactTag) { session, view ->
        val parent = view.parent ?: throw Exception("Could not find parent for $reactTag")
        // A parent may be a non-View ViewParent, which cannot be registered.
        if (parent !is View) throw Exception("Parent for $reactTag found, but it's not a view")

        session.register(parent)
    }

    /**
     * Searches upward with findParent for the nearest ScrollView ancestor.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getScroll(sessionId: Int, reactTag: Int): WritableMap = withView(sessionId, reactTag) { session, view ->
        val scrollView = ViewUtils.findParent(view) { it is ScrollView } as? ScrollView
          ?: throw Exception("Could not find ScrollView parent of $reactTag view")

        session.register(scrollView)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getRoot(sessionId: Int): WritableMap = withSession(sessionId) { session ->
        session.register(session.rootView)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getFrame(sessionId: Int, reactTag: Int): WritableMap = withView(sessionId, reactTag) { _, view ->
        ViewUtils.frameToJS(view, context)
    }

    /**
     * Moves a rect from the source view's coordinate space into the target view's, using window
     * positions in dips.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun convertRect(sessionId: Int, reactTag: Int, rect: ReadableMap, targetReactTag: Int): WritableMap =
      withView(sessionId, reactTag) { session, sourceView ->
        val destView = session.getView(targetReactTag)
        val (sourceX, sourceY) = ViewUtils.getLocationInWindowInDips(sourceView, context)
        val (destX, destY) = ViewUtils.getLocationInWindowInDips(destView, context)
        
        // For example, source at (100, 200), target at (40, 50) and rect x 10, y 5 give x 70 and y
        // 155.
        val x = sourceX - destX + (rect.getDouble("x"))
        val y = sourceY - destY + (rect.getDouble("y"))

        // Returns a new map that keeps other keys such as width and height and overrides only x
        // and y.
        rect.replace {
          putDouble("x", x)
          putDouble("y", y)
        }
      }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getPos(sessionId: Int, reactTag: Int): WritableMap = withScroll(sessionId, reactTag) { _, view ->
        ViewUtils.toDips(view.scrollY, context)
    }

    /**
     * Maximum scroll is the first child's height minus the viewport height, e.g. 2000 and 800
     * pixels give 1200 pixels, then converted to dips.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getMaxPos(sessionId: Int, reactTag: Int): WritableMap = withScroll(sessionId, reactTag) { _, view ->
        ViewUtils.toDips(view.getChildAt(0).height - view.height, context)
    }

    /**
     * The scroll is posted to run later, so the response comes back before the view has moved.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun scrollTop(sessionId: Int, reactTag: Int): WritableMap = withScroll(sessionId, reactTag) { session, view ->
        @Suppress("DEPRECATION")
        NozbeUtils.runSafelyOnUIThread(context.currentActivity, false) {
          view.post {
            view.scrollTo(0, session.shouldAnimate)
          }
        }       
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun scrollBottom(sessionId: Int, reactTag: Int): WritableMap = withScroll(sessionId, reactTag) { session, view ->
        @Suppress("DEPRECATION")
        NozbeUtils.runSafelyOnUIThread(context.currentActivity, false) {
          view.post {
            view.scrollTo(view.getChildAt(0).height, session.shouldAnimate)
          }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun scrollTo(sessionId: Int, reactTag: Int, pos: Double): WritableMap = withScroll(sessionId, reactTag) { session, view ->
        @Suppress("DEPRECATION")
        NozbeUtils.runSafelyOnUIThread(context.currentActivity, false) {
          view.post {
            view.scrollTo(ViewUtils.fromDips(pos, context), session.shouldAnimate)
          }
        }
    }

    /**
     * For example, y 300 and height 50 give a bottom of 350 dips, which is converted to pixels
     * before the view height, already in pixels, is subtracted.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun scrollRectToVisible(sessionId: Int, reactTag: Int, jsRect: ReadableMap): WritableMap = withScroll(sessionId, reactTag) { session, view ->
        @Suppress("DEPRECATION")
        NozbeUtils.runSafelyOnUIThread(context.currentActivity, false) {
          // Scrolls until the bottom edge of the rect meets the bottom of the viewport
          val bottom = jsRect.getDouble("y") + (jsRect.getDouble("height"))
          view.scrollTo(ViewUtils.fromDips(bottom, context) - view.height, session.shouldAnimate)
        }
    }

    /**
     * Inside this extension, scrollTo(0, Int) resolves to the View member, since members win over
     * extensions, so it does not call itself.
     */
    private fun ScrollView.scrollTo(y: Number, shouldAnimate: Boolean) {
        if (shouldAnimate) {
            smoothScrollTo(0, y.toInt())
        } else {
          scrollTo(0, y.toInt())
        }
    }

    /**
     * Builds the reply map: a successful value goes under "result", and any exception puts its
     * message under "error".
     */
    private fun <T> wrapResult(block: () -> T): WritableMap = Arguments.createMap().also { map ->
        try {
            // Types without a matching branch, including Unit and objects such as sessions, become
            // a null result.
            when (val result = block()) {
                is Int -> map.putInt("result", result)
                is String -> map.putString("result", result)
                is Boolean -> map.putBoolean("result", result)
                is Double -> map.putDouble("result", result)
                is WritableArray -> map.putArray("result", result)
                is WritableMap -> map.putMap("result", result)
                else -> map.putNull("result")
            }
        } catch (e: Exception) {
          map.putString("error", e.localizedMessage)
        }       
    }

    /**
     * Base of the helper chain; withView and withScroll build on it, so any failure at any level
     * ends up in the same error map.
     */
    private fun <T> withSession(sessionId: Int, block: ((TopographerSession) -> T)): WritableMap = wrapResult {
        val session = sessions[sessionId] ?: throw Exception("Session $sessionId not found")
        block(session)
    }

    private fun <T> withView(sessionId: Int, reactTag: Int, block: ((TopographerSession, View) -> T)): WritableMap = withSession(sessionId) { session ->
        val view = session.getView(reactTag)
        block(session, view)
    }

    /**
     * Checks the view's type before the block runs, so scroll commands get a ScrollView.
     */
    private fun <T> withScroll(sessionId: Int, reactTag: Int, block: ((TopographerSession, ScrollView) -> T)): WritableMap = withView(sessionId, reactTag) { session, view ->
        if (view !is ScrollView) {
            throw Exception("View $reactTag is not a scroll view")
        }

        block(session, view)
    }

    @Suppress("SameParameterValue")
    private fun ReadableMap.replace(block: WritableMap.() -> Unit): WritableMap = Arguments.createMap().apply {
      // Copies every entry of the input first, so the block only has to set the keys that change.
      merge(this@replace)
      block(this)
    }

    override fun getName() = NAME

    companion object {
        const val NAME = "Topographer"
    }

}
