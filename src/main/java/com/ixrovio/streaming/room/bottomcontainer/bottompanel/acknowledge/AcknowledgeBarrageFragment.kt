/*
 * Lets a host open a settings panel for automatic thank-you barrages, shows the current barrage
 * config and writes each edit back to the shared copy held by Provider. On start the fragment sets
 * up keyboard handling on its parent AutoSendBarrageDialog, attaches its listeners, then loads the
 * config either from the cache or from StreamApi. Every edit (switches, interval, chosen thanks
 * text) follows the same cycle: acquire the cached BarrageConfig, change it, provide it back. A
 * FilterKeyboardEvent on the EventBus can pause the keyboard handling, which otherwise lifts the
 * parent dialog's container above the keyboard.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.goneOrVisible
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.base.BaseFragment
import com.velvatra.util.log.LogUtil
import kotlinx.android.synthetic.main.stm_fragment_acknowledge_barrage.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe：Settings for the automatic acknowledge barrages
 *
 */
class AcknowledgeBarrageFragment : BaseFragment() {

    companion object {

        /**
         * Argument key read by loadThresholdConfig; when it is missing, getBoolean yields false,
         * so the network path is taken.
         */
        private const val FROM_THRESHOLD = "from_threshold"

        /**
         * @param fromThreshold true to render the cached config directly,
         * false to load the config from the network
         */
        fun newInstance(fromThreshold: Boolean = false): AcknowledgeBarrageFragment {
            // Each AppMethodBeat.i here is matched by an o with the same number before every
            // return path of the method.
            AppMethodBeat.i(38470)
            return AcknowledgeBarrageFragment().apply {
                arguments = Bundle().apply { putBoolean(FROM_THRESHOLD, fromThreshold) }
                AppMethodBeat.o(38470)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.stm_fragment_acknowledge_barrage

    /**
     * Attaches the keyboard callback to the parent dialog and hides the keyboard for the interval
     * input.
     */
    private val dialogHelper = BarrageDialogHelper()

    /**
     * Limit the input range
     */
    private val intervalLimit = BarrageIntervalLimit()

    /**
     * The order matters: listeners are attached before loadThresholdConfig, so the isChecked
     * assignments in bindConfig fire them when the state changes, which also calls
     * updateVisibility.
     */
    override fun onViewCreated() {
        AppMethodBeat.i(38507);
        setupDialogWindow()

        setClickListeners()

        initIntervalInput()

        loadThresholdConfig()

        IconFontUtils.applyIconFontWithResId(tvIntervalArrow, R.string.llux_xe6ab)
        IconFontUtils.applyIconFontWithResId(tvAcknowledgeArrow, R.string.llux_xe6ab)
        IconFontUtils.applyIconFontWithResId(tvDescArrow, R.string.llux_xe6ab)
        AppMethodBeat.o(38507);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38509);
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView; needed for filterKeyboardEvent to receive
        // events.
        EventBus.getDefault().register(this)
        AppMethodBeat.o(38509);
    }

    /**
     * Ignore keyboard show/hide changes while set
     */
    private var filterKeyboard = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun filterKeyboardEvent(event: FilterKeyboardEvent) {
        AppMethodBeat.i(38511);
        // While this is true, keyboardBlock neither moves the dialog nor restores the interval
        // text.
        filterKeyboard = event.isFilter()
        AppMethodBeat.o(38511);
    }

    /**
     *  Initialize interval input
     */
    private fun initIntervalInput() {
        AppMethodBeat.i(38513);
        // Bounds 1 and 99 are passed to the watcher; each change it reports is cached through
        // saveInterval.
        intervalLimit.registerTextWatcher(edtBarrageInterval, 1, 99) {
            saveInterval(it.toString())
        }
        AppMethodBeat.o(38513);
    }

    /**
     * Cache interval time
     */
    private fun saveInterval(sequence: CharSequence) {
        AppMethodBeat.i(38515);
        // Nothing to save for an empty text box
        if (TextUtils.isEmpty(sequence)) {
            AppMethodBeat.o(38515);
            return
        }
        // Assumes the text is digits, as supplied through the limited watcher; a cleared box
        // returned above and was not saved.
        val interval = sequence.toString().toInt()
        // Update the cached config, if there is one
        val config = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: run {
            AppMethodBeat.o(38515);
            return
        }
        config.intervalTime = interval
        Provider.INSTANCE.provide(config)
        AppMethodBeat.o(38515);
    }

    /**
     *  Keyboard listener
     */

    private fun setupDialogWindow() {
        AppMethodBeat.i(38517);
        // With ADJUST_NOTHING the window does not resize for the keyboard; keyboardBlock moves the
        // container by hand instead.
        autoSendDialog()?.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialogHelper.attachKeyboard(autoSendDialog(), keyboardBlock)
        AppMethodBeat.o(38517);
    }

    override fun onDestroyView() {
        AppMethodBeat.i(38518);
        // Teardown undoes the keyboard attachment, the text watcher and the EventBus registration
        // made during view creation.
        dialogHelper.detachKeyboard()
        intervalLimit.unbindTextWatcher()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        AppMethodBeat.o(38518);
    }

    /**
     * Receives true when the keyboard opens and false when it closes.
     */
    private val keyboardBlock: (Boolean) -> Unit = block@{
        AppMethodBeat.i(38494);
        if (!filterKeyboard) {
            if (it) {
                // Height of keyboard
                val keyboardHeight = KeyboardUtil.getKeyboardHeight(EnvironmentService.getInstance().getContext())
                // Keyboard height minus the space below the interval input
                val translation = keyboardHeight - (containerView.height - clBarrageInterval.bottom)
                // Example: keyboard 800 px, fragment container 1200 px tall, interval row ending
                // at 900 px, so 300 px lie below it, translation is 500 and the dialog container
                // is raised by 500 px over 200 ms.
                autoSendDialog()?.containerView?.animate()?.translationY(-translation.toFloat())?.setDuration(200)?.start()
            } else {
                autoSendDialog()?.containerView?.animate()?.translationY(0f)?.setDuration(200)?.start()
                // Restore the cached interval in the input
                val barrageConfig = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: run {
                    AppMethodBeat.o(38494);
                    return@block
                }
                // Puts back the last cached value, so with 10 cached, clearing the box and closing
                // the keyboard shows 10 again, because empty text was never saved.
                edtBarrageInterval.setText(barrageConfig.intervalTime.toString())
            }
        }
        AppMethodBeat.o(38494);
    }

    /**
     * Load the barrage config: taken from the cache when opened from the threshold page,
     * otherwise requested from the network.
     */
    private fun loadThresholdConfig() {
        AppMethodBeat.i(38519);
        // Cache path: if nothing is cached the method returns and the views keep their layout
        // defaults.
        if (arguments?.getBoolean(FROM_THRESHOLD) == true) {
            bindConfig(Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: run {
                AppMethodBeat.o(38519);
                return
            })
        } else {
            // The subscription is handed to addDisposable so it is tied to the fragment's
            // lifetime.
            addDisposable(StreamApi.getBarrageConfig().subscribeWith(object : ApiSubscriber<BarrageConfig>() {
                override fun onData(config: BarrageConfig?) {
                    AppMethodBeat.i(38495);
                    // A null body is treated like a failure: the threshold and text rows are
                    // disabled and nothing is cached.
                    if (config == null) {
                        disableLayouts()
                        AppMethodBeat.o(38495);
                        return
                    }
                    // Runs before caching so the stored config and bindConfig both see a checked
                    // threshold.
                    ensureThresholdChecked(config.giftThresholds)
                    Provider.INSTANCE.provide(config)
                    bindConfig(config)
                    AppMethodBeat.o(38495);
                }

                override fun onError(e: Throwable) {
                    AppMethodBeat.i(38499);
                    super.onError(e)
                    disableLayouts()
                    AppMethodBeat.o(38499);
                }
            }))
        }
        AppMethodBeat.o(38519);
    }

    private fun ensureThresholdChecked(list: List<ThanksThreshold>) {
        AppMethodBeat.i(38520);
        if (list.isEmpty()) {
            LogUtil.e("[AutoBarrage][thresholdArray is empty]")
            AppMethodBeat.o(38520);
            return
        }
        // Example: three thresholds with none checked gives the first one checked; if one is
        // already checked the list is left as it is.
        if (list.find { it.checkStatus } == null) {
            list[0].checkStatus = true
        }
        AppMethodBeat.o(38520);
    }

    private fun disableLayouts() {
        AppMethodBeat.i(38522);
        rlThreshold.isEnabled = false
        rlDesc.isEnabled = false
        AppMethodBeat.o(38522);
    }

    private fun bindConfig(config: BarrageConfig) {
        AppMethodBeat.i(38525);
        // Shows the desc of the first checked threshold, or an empty string when none is checked.
        tvAcknowledgeThreshold.text = config.giftThresholds.find { it.checkStatus }?.desc.orEmptyString()
        tvAcknowledgeDesc.text = config.thanksContent?.content.orEmptyString()
        acknowledgeBarrageSwitch.isChecked = config.thanksGiftStatus
        followSwitch.isChecked = config.newFansThanksStatus
        tvFollowThanksDesc.text = config.newFansThanksContent
        edtBarrageInterval.setText(config.intervalTime.toString())
        // Moves the cursor to the end of the text just set.
        edtBarrageInterval.setSelection(edtBarrageInterval.editableText.length)
        AppMethodBeat.o(38525);
    }

    /**
     * Only called from the switch listeners, with the config they just stored.
     */
    private fun updateVisibility(config: BarrageConfig) {
        AppMethodBeat.i(38527);
        val isAbleThankGift = config.thanksGiftStatus
        rlThreshold.visibleOrGone(isAbleThankGift)
        rlDesc.visibleOrGone(isAbleThankGift)

        // Auto barrage is unavailable when both the gift thanks switch and the new follower thanks switch are off
        val autoBarrageDisable = !isAbleThankGift && !config.newFansThanksStatus
        hideKeyboardIf(autoBarrageDisable)
        // goneOrVisible hides the row when the flag is true, while visibleOrGone above shows rows
        // when it is true.
        clBarrageInterval.goneOrVisible(autoBarrageDisable)
        AppMethodBeat.o(38527);
    }

    /**
     * Close the keyboard when the interval input is hidden
     */
    private fun hideKeyboardIf(disable: Boolean = true) {
        // Defaults to true so click handlers can close the keyboard unconditionally.
        AppMethodBeat.i(38529);
        if (disable) {
            dialogHelper.hideKeyboard(activity, edtBarrageInterval)
        }
        AppMethodBeat.o(38529);
    }

    private fun autoSendDialog(): AutoSendBarrageDialog? {
        // Null when the fragment is not hosted by AutoSendBarrageDialog; every use goes through
        // safe calls.
        return parentFragment as? AutoSendBarrageDialog
    }

    private val acknowledgeResultBlock: (BarrageInfo) -> Unit = { info ->
        AppMethodBeat.i(38476);
        tvAcknowledgeDesc.text = info.content
        applyThanksId(info)
        AppMethodBeat.o(38476);
    }

    /**
     * Store the id of the newly chosen thanks content in the cached config
     */
    private fun applyThanksId(info: BarrageInfo) {
        AppMethodBeat.i(38533);
        val config = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: run {
            AppMethodBeat.o(38533);
            return
        }
        // If the config has no thanksContent the new id is not stored, but the config is still
        // provided back.
        config.thanksContent?.id = info.id
        Provider.INSTANCE.provide(config)
        AppMethodBeat.o(38533);
    }

    private fun setClickListeners() {
        AppMethodBeat.i(38535);
        rlThreshold.setOnClickListener {
            // The parent dialog is dismissed first, and the threshold dialog is shown through the
            // activity's fragment manager rather than this fragment's.
            autoSendDialog()?.dismiss()
            // 展示卡点请提示
            activity?.supportFragmentManager?.let(AcknowledgeThresholdDialog()::show)
        }
        rlDesc.setOnClickListener {
            // Closes the keyboard before the text editing dialog opens; its result comes back
            // through acknowledgeResultBlock.
            hideKeyboardIf()
            // 展示文案编辑对话框
            AcknowledgeBarrageDialog.createDialog(acknowledgeResultBlock).show(fragmentManager)
        }

        // Both switch listeners drop the change silently when no config is cached.
        acknowledgeBarrageSwitch.setOnCheckedChangeListener { _, isChecked ->
            val config = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: return@setOnCheckedChangeListener
            config.thanksGiftStatus = isChecked
            Provider.INSTANCE.provide(config)
            updateVisibility(config)
        }

        followSwitch.setOnCheckedChangeListener { _, isChecked ->
            val config = Provider.INSTANCE.acquire(BarrageConfig::class.java) ?: return@setOnCheckedChangeListener
            config.newFansThanksStatus = isChecked
            Provider.INSTANCE.provide(config)
            updateVisibility(config)
        }

        // Tapping anywhere on the interval row focuses the input and opens the keyboard.
        clBarrageInterval.setOnClickListener {
            edtBarrageInterval.requestFocus()
            KeyboardUtil.showSoftInput(edtBarrageInterval)
        }
        AppMethodBeat.o(38535);
    }

    fun needEventBus(): Boolean {
        return false
    }
}
