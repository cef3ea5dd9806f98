/*
 * A bottom-anchored, full-width dialog fragment for editing beauty settings, with a basic tab and
 * a makeup tab. Both tabs share one seek bar and two horizontal lists; each has its own panel and
 * pair of adapters, and updateTab decides which pair is attached. Picking a second-level item
 * through secondCallback swaps the first-level header for a titled second-level header, and the
 * back button reverses this and refreshes the active panel. initViews calls
 * BeautySetting.copySelectedToEdit, and onStop calls copyEditToSelected and then saveToPreference.
 * In create mode a confirm button asks for a name and adds a new style, and close asks before
 * discarding.
 */
package com.ixrovio.beauty.dialog.styleupdate

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrovio.beauty.BeautySetting
import com.ixrovio.beauty.OnBeautyControlListener
import com.ixrovio.beauty.R
import com.ixrovio.beauty.dialog.styleupdate.adapter.BeautyUpdateAdapter
import com.ixrovio.beauty.dialog.styleupdate.panel.BeautyStyleBasicPanel
import com.ixrovio.beauty.dialog.styleupdate.panel.BeautyStyleMakeupPanel
import com.ixrovio.beauty.utils.CenterLayoutManager
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.kpswitch.util.KeyboardUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker

class BeautyUpdateDialog : BaseDialogFragment() {

    /**
     * Set only by setListener from newInstance. It is not stored in the arguments bundle, so only
     * the instance built there carries it; it is passed to both panels and to
     * BeautySetting.addAllListeners on discard.
     */
    private var controlListener: OnBeautyControlListener? = null
    /**
     * Both panels are assigned in initViews, and updateTab and the back button read them, so
     * neither may run before initViews.
     */
    private lateinit var basicPanel: BeautyStyleBasicPanel
    private lateinit var makeupPanel: BeautyStyleMakeupPanel

    /**
     * Set at the start of initViews; onStop reports the elapsed time in whole seconds, e.g. 125400
     * ms gives "125".
     */
    private var startTime = 0L

    /**
     * Read lazily from arguments and force-unwrapped, so the dialog must be created through
     * newInstance or reading it throws.
     */
    private val isCreate by lazy { arguments!!.getBoolean("isCreate") }

    override fun getLayoutResId() = R.layout.beauty_dialog_update

    /**
     * Runs on every stop, not only on dismiss, so each stop writes the edit copy back with
     * copyEditToSelected and persists it.
     */
    override fun onStop() {
        super.onStop()
        YppTracker.trackPage("ElementId-536DD658", "PageId-G8BC4E34", "stayTime", ((System.currentTimeMillis() - startTime) / 1000).toString())
        BeautySetting.copyEditToSelected()
        BeautySetting.saveToPreference()
    }

    /**
     * Order matters: the panels must exist before updateTab(TAB_BASIC), which calls
     * basicPanel.resetFirstLevel; copySelectedToEdit comes last.
     */
    override fun initViews() {
        startTime = System.currentTimeMillis()
        initFirstTitle()
        initSecondTitle()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.secondRecyclerView).layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Both panels get the same seek bar and the same two RecyclerViews; only the adapters that
        // updateTab attaches decide which panel's data is on screen.
        basicPanel = BeautyStyleBasicPanel(
            basicAdapter,
            basicSecondAdapter,
            requireView().findViewById(R.id.seekBar),
            requireView().findViewById(R.id.recyclerView),
            requireView().findViewById(R.id.secondRecyclerView)
        )
        basicPanel.controlListener = controlListener
        basicPanel.secondCallback = secondCallback
        makeupPanel = BeautyStyleMakeupPanel(
            makeupAdapter,
            makeupSecondAdapter,
            requireView().findViewById(R.id.seekBar),
            requireView().findViewById(R.id.recyclerView),
            requireView().findViewById(R.id.secondRecyclerView)
        )
        makeupPanel.controlListener = controlListener
        makeupPanel.secondCallback = secondCallback
        updateTab(TAB_BASIC)

        BeautySetting.copySelectedToEdit()
    }

    private fun initFirstTitle() {
        // title 部分
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.close))
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.confirm))
        requireView().findViewById<LinearLayout>(R.id.tab1).setOnClickListener {
            updateTab(
                TAB_BASIC
            )
        }
        requireView().findViewById<LinearLayout>(R.id.tab2).setOnClickListener {
            updateTab(
                TAB_MAKEUP
            )
        }
        // Outside create mode close just dismisses; in create mode a confirmation dialog must be
        // accepted first.
        requireView().findViewById<TextView>(R.id.close).setOnClickListener {
            if (context != null) {
                if (isCreate) {
                    LuxAlertDialog.Builder(activity)
                        .setMessage("确定放弃新建风格吗？")
                        .setPositiveButton("确定", DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                            BeautySetting
                                .setSelectedStyle(BeautySetting.getSelectedStyle())
                            BeautySetting.copySelectedToEdit()
                            BeautySetting.addAllListeners(controlListener)
                            YppTracker.trackPage("ElementId-3H243G25", "PageId-G8BC4E34", null)
                            dismiss()
                        })
                        .setNegativeButton("取消", null)
                        .show()
                } else {
                    dismiss()
                }
            }
        }
        // Confirm is shown only in create mode, and its click listener checks isCreate again.
        if (isCreate) {
            requireView().findViewById<TextView>(R.id.confirm).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.confirm).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.confirm)
            .setOnClickListener {
                if (isCreate) {
                    // Inflated with a null parent, because AlertDialog.setView supplies the
                    // container.
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.beauty_dialog_input_style_name, null, false)
                    val builder = AlertDialog.Builder(context).setView(view).create()

                    val inputView = view.findViewById<EditText>(R.id.input)
                    val cancelView = view.findViewById<View>(R.id.cancel)
                    val confirmView = view.findViewById<View>(R.id.confirm)
                    cancelView.setOnClickListener {
                        KeyboardUtil.hideKeyboard(inputView)
                        builder.dismiss()
                    }
                    confirmView.setOnClickListener {
                        // An empty name does nothing and leaves the dialog open; a name of only
                        // spaces is not empty and is accepted.
                        if (!TextUtils.isEmpty(inputView.text.toString())) {
                            KeyboardUtil.hideKeyboard(inputView)
                            BeautySetting.addStyle(inputView.text.toString())
                            // Saved at once after addStyle; onStop will copy edit to selected and
                            // save again when the fragment stops.
                            BeautySetting.saveToPreference()
                            LuxToast.show("已保存")
                            builder.dismiss()
                            dismiss()
                        }
                    }
                    builder.show()
                    // Cleared after show() because the window's decor view exists only once the
                    // dialog is shown; this leaves just the inflated layout's own background.
                    builder.window?.decorView?.background = null
                    // The keyboard is requested 200 ms later so the dialog window is up before the
                    // input takes focus.
                    inputView.postDelayed({
                        if (inputView != null) {
                            KeyboardUtil.showKeyboard(inputView)
                        }
                    }, 200)
                }
            }
    }

    /**
     * Handed to both panels; when one reports a chosen title, the first-level header is hidden and
     * the second-level header shows that title.
     */
    private var secondCallback: OnUpdateSecondCallback = object :
        OnUpdateSecondCallback {
        override fun onTitleSelected(title: String) {
            requireView().findViewById<TextView>(R.id.secondTitle).text = title
            requireView().findViewById<LinearLayout>(R.id.updateFirst).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.updateSecond).visibility = View.VISIBLE
        }
    }

    /**
     * Any value other than the two tab constants is ignored. currentTab is recorded so the back
     * button knows which panel to refresh.
     */
    private fun updateTab(tab: Int) {
        when (tab) {
            TAB_BASIC -> {
                currentTab = TAB_BASIC
                requireView().findViewById<View>(R.id.indicator1).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.indicator2).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv1).setTextColor(Color.parseColor("#ff5283ff"))
                requireView().findViewById<TextView>(R.id.tv2).setTextColor(Color.parseColor("#111111"))

                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = basicAdapter
                requireView().findViewById<RecyclerView>(R.id.secondRecyclerView).adapter =
                    basicSecondAdapter
                // Each switch returns the newly attached panel to its first level.
                basicPanel.resetFirstLevel()
            }
            TAB_MAKEUP -> {
                currentTab = TAB_MAKEUP
                requireView().findViewById<View>(R.id.indicator1).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.indicator2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv1).setTextColor(Color.parseColor("#111111"))
                requireView().findViewById<TextView>(R.id.tv2).setTextColor(Color.parseColor("#ff5283ff"))

                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = makeupAdapter
                requireView().findViewById<RecyclerView>(R.id.secondRecyclerView).adapter =
                    makeupSecondAdapter
                makeupPanel.resetFirstLevel()
            }
        }
    }

    /**
     * Initialized at construction, before initViews runs, so the panels receive these same adapter
     * instances, which start with empty lists.
     */
    private var currentTab = TAB_BASIC
    private var basicAdapter = BeautyUpdateAdapter(ArrayList())
    private var basicSecondAdapter = BeautyUpdateAdapter(ArrayList())
    private var makeupAdapter = BeautyUpdateAdapter(ArrayList())
    private var makeupSecondAdapter = BeautyUpdateAdapter(ArrayList())

    private fun initSecondTitle() {
        IconFontUtils.applyIconFont(requireView().findViewById(R.id.secondBack))
        // Restores the first-level header and refreshes only the panel of the current tab.
        requireView().findViewById<TextView>(R.id.secondBack).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.updateFirst).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.updateSecond).visibility = View.GONE
            if (currentTab == TAB_BASIC) {
                basicPanel.refreshState()
            } else {
                makeupPanel.refreshState()
            }

        }
    }

    /**
     * Private, so newInstance is the only way to supply the listener.
     */
    private fun setListener(listener: OnBeautyControlListener?) {
        this.controlListener = listener
    }

    override fun getGravity() = Gravity.BOTTOM

    override fun getDialogWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Returns false; it does not override anything in the base class.
     */
    fun shouldFullscreen() = false

    companion object {

        /**
         * Only these two values are handled by updateTab.
         */
        private const val TAB_BASIC = 0
        private const val TAB_MAKEUP = 1

        /**
         * Stores isCreate in the arguments bundle, where the lazy isCreate reads it, and sets the
         * listener directly on the instance.
         */
        fun newInstance(
            controlListener: OnBeautyControlListener?,
            isCreate: Boolean
        ): BeautyUpdateDialog {
            val dialog = BeautyUpdateDialog()
            dialog.setListener(controlListener)
            val bundle = Bundle()
            bundle.putBoolean("isCreate", isCreate)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Lets a panel report that a second-level title was chosen so the dialog can switch headers.
     */
    interface OnUpdateSecondCallback {
        fun onTitleSelected(title: String)
    }

}
