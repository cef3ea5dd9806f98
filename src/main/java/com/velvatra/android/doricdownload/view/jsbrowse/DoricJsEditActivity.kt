/*
 * Shows a text file line by line in a list. onCreate reads the path, an asset flag and the title
 * from the launching intent, opens the file from the app's assets or the filesystem, and passes
 * the stream to readFile. readFile reads every line on an io thread and, on the main thread, hides
 * the progress bar and gives the lines to InnerAdapter, which shows one line per row. A
 * stream-closing action and the read subscription share one CompositeDisposable, which onDestroy
 * disposes, so pending results stop being delivered.
 */
package com.velvatra.android.doricdownload.view.jsbrowse

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.alibaba.android.arouter.facade.annotation.Route
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.android.doricdownload.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean

@Route(path = "/doricdownload/doricJsEdit")
class DoricJsEditActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra keys read in onCreate; when EXTRA_IS_INTERNAL is absent, the path is
         * treated as a filesystem path.
         */
        const val EXTRA_FILE_PATH = "filepath"
        const val EXTRA_IS_INTERNAL = "isInternal"
        const val EXTRA_FILE_NAME = "filename"
    }

    /**
     * Holds the close action and the read subscription from readFile until onDestroy disposes it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts empty and is filled only by readFile's success callback.
     */
    val adapter = InnerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(33439)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doricjs_edit)
        val filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        val isInternal = intent.getBooleanExtra(EXTRA_IS_INTERNAL, false)
        title = intent.getStringExtra(EXTRA_FILE_NAME)
        // The safe call skips list setup if the layout lacks rVList; the labelled this is needed
        // because inside run a bare adapter would mean the RecyclerView's own property.
        findViewById<RecyclerView>(R.id.rVList)?.run {
            layoutManager = LinearLayoutManager(this@DoricJsEditActivity)
            adapter = this@DoricJsEditActivity.adapter
        }
        // A null or empty path shows a toast and leaves the progress bar spinning, since readFile
        // is never called.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                if (isInternal) {
                    readFile(assets.open(filePath!!))
                } else {
                    readFile(FileInputStream(File(filePath)))
                }
            } catch (e: IOException) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
        } else {
            Toast.makeText(this, "filePath is null", Toast.LENGTH_LONG).show()
        }
        AppMethodBeat.o(33439)
    }


    @Suppress("MISSING_DEPENDENCY_SUPERCLASS_IN_TYPE_ARGUMENT", "MISSING_DEPENDENCY_CLASS")
    private fun readFile(stream: InputStream) {
        AppMethodBeat.i(33442)
        // Whichever comes first, the read or disposal, takes the stream; disposal closes it if unread.
        val claimed = AtomicBoolean(false)
        // Disposing the composite runs this action, which closes the stream only if the read has
        // not claimed it yet.
        disposables.add(Disposables.fromAction {
            if (claimed.compareAndSet(false, true)) {
                try {
                    stream.close()
                } catch (e: IOException) {
                }
            }
        })
        disposables.add(asyncToMainTask({
            // Losing the claim means disposal already closed the stream, so the block skips
            // reading and returns an empty list.
            if (!claimed.compareAndSet(false, true)) return@asyncToMainTask ArrayList<String>()
            AppMethodBeat.i(33421)
            val res = ArrayList<String>()
            // The use blocks close the claimed stream whether reading finishes or throws.
            InputStreamReader(stream).use {
                BufferedReader(it).use {
                    // readLine returns null at end of input, which breaks the loop; a 3-line file
                    // gives 3 entries, and an empty file gives an empty list.
                    do {
                        val line = it.readLine() ?: break
                        res.add(line)
                    } while (true)
                }
            }
            AppMethodBeat.o(33421)
            res
        }, {
            AppMethodBeat.i(33424)
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            adapter.setNewData(it)
            AppMethodBeat.o(33424)
        }, {
            AppMethodBeat.i(33430)
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            AppMethodBeat.o(33430)
        })
        )
        AppMethodBeat.o(33442)
    }

    override fun onDestroy() {
        AppMethodBeat.i(33444)
        super.onDestroy()
        disposables.dispose()
        AppMethodBeat.o(33444)
    }

    class InnerAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_doricjs_show, null) {
        /**
         * A null item leaves the recycled row showing whatever text it had before.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            AppMethodBeat.i(33398)
            item?.let {
                helper.setText(R.id.text, it)
            }
            AppMethodBeat.o(33398)
        }
    }

    /**
     * Runs [methodBlock] on a background scheduler and delivers its result or error on the main thread.
     */
    private fun <T> asyncToMainTask(
        methodBlock: () -> T,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable {
        AppMethodBeat.i(33447)
        // Emits one value and never completes; if methodBlock throws, create passes the exception
        // to the error consumer.
        val result = Observable.create<T> {
            AppMethodBeat.i(33402)
            it.onNext(methodBlock())
            AppMethodBeat.o(33402)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                AppMethodBeat.i(33408)
                onSuccess(it)
                AppMethodBeat.o(33408)
            }, Consumer {
                AppMethodBeat.i(33414)
                onError(it)
                AppMethodBeat.o(33414)
            })
        AppMethodBeat.o(33447)
        return result
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
