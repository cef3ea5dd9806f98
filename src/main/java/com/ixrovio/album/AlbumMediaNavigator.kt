/*
 * Launches the album picker, the media preview and the video screen with startActivityForResult,
 * each with its own enter animation held by album_activity_hold. The album and preview request
 * codes live in this singleton as shared mutable state, 1001 and 1002 by default, and the setters
 * change them for every later launch. The video entry points instead take the request code from
 * the caller. Results come back to the launching activity or fragment under whichever code was in
 * effect at launch.
 */
package com.ixrovio.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixrovio.album.photos.AlbumActivity
import com.ixrovio.album.photos.AlbumMediaPreviewActivity
import com.ixrovio.album.video.AlbumVideoActivity

object AlbumMediaNavigator {

    /**
     * Process-wide: a caller that changes this must match results against the value current when
     * openAlbum ran.
     */
    private var albumRequestCode: Int = 1001
    private var previewRequestCode: Int = 1002

    const val KEY_TOPIC_ID = "topicId"
    const val KEY_IS_NOT_RESULT = "isNotResult"

    fun getAlbumRequestCode(): Int {
        return albumRequestCode
    }

    fun setAlbumRequestCode(value: Int) {
        albumRequestCode = value
    }

    fun getPreviewRequestCode(): Int {
        return previewRequestCode
    }

    fun setPreviewRequestCode(value: Int) {
        previewRequestCode = value
    }

    /**
     * The extras use the literal keys "POSITION" and "PREVIEW_SELECT", not the constants above.
     */
    fun openPreview(context: Activity, position: Int, previewSelect: Boolean) {
        val intent = Intent(context, AlbumMediaPreviewActivity::class.java)
        intent.putExtra("POSITION", position)
        intent.putExtra("PREVIEW_SELECT", previewSelect)
        context.startActivityForResult(intent, previewRequestCode)
    }

    /**
     * A null activity makes this a no-op. The transition override comes right after the launch so
     * that it applies to the screen just started.
     */
    fun openAlbum(activity: Activity?) {
        activity?.let {
            val intent = Intent()
            intent.setClass(it, AlbumActivity::class.java)
            it.startActivityForResult(intent, albumRequestCode)
            it.overridePendingTransition(R.anim.album_activity_in_from_right, R.anim.album_activity_hold)
        }
    }

    /**
     * Always sends KEY_IS_NOT_RESULT as false and no other extras.
     */
    fun openVideo(activity: Activity?, requestCode: Int) {
        val bundle = Bundle()
        bundle.putBoolean(KEY_IS_NOT_RESULT, false)
        openVideoWithBundle(activity, bundle, requestCode)
    }

    /**
     * The caller's bundle is the only source of extras, and a null activity does nothing.
     */
    fun openVideoWithBundle(activity: Activity?, bundle: Bundle, requestCode: Int) {
        activity?.let {
            val intent = Intent()
            intent.putExtras(bundle)
            intent.setClass(it, AlbumVideoActivity::class.java)
            it.startActivityForResult(intent, requestCode)
            it.overridePendingTransition(R.anim.album_activity_down_open, R.anim.album_activity_hold)
        }
    }

    /**
     * Launching through the fragment delivers the result to the fragment's onActivityResult. A
     * null fragment, or one with no host activity, does nothing, because the transition needs that
     * activity.
     */
    fun openVideoFromFragment(fragment: Fragment?, bundle: Bundle, requestCode: Int) {
        fragment?.let { childFragment ->
            childFragment.activity?.let { activity ->
                val intent = Intent()
                intent.putExtras(bundle)
                intent.setClass(activity, AlbumVideoActivity::class.java)
                childFragment.startActivityForResult(intent, requestCode)
                activity.overridePendingTransition(R.anim.album_activity_down_open, R.anim.album_activity_hold)
            }
        }
    }
}
