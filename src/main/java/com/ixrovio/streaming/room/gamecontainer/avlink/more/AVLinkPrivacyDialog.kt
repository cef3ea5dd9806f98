/*
 * Shows a bottom-anchored privacy dialog where the user sets a minimum anchor level and turns the
 * follow-only and same-union limits on or off. initView registers with EventBus, wires the rows,
 * observes the view model's privacySettingLiveData and then asks it to load the setting, and
 * updateViews draws each setting it emits. Switch changes and level events change the current
 * setting object in place. The back button passes that object's three fields to
 * updatePrivacySettingData before dismissing. The dialog stays registered on EventBus from
 * initView until onDestroy.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lux.widget.grouplist.CoupleListItemView
import com.ixrovio.lux.widget.grouplist.SingleListItemView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkLevelPickerItem
import com.ixrovio.streaming.data.bean.AVLinkPrivacySetting
import com.ixrovio.streaming.room.gamecontainer.avlink.more.event.AVLinkLimitLevelEvent
import com.ixrovio.streaming.room.gamecontainer.avlink.more.viewmodel.AVLinkPrivacyVM
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.component.picker.pickerview.builder.LuxOptionsPickerBuilder
import com.velvatra.lux.component.picker.pickerview.listener.LuxPickerOptionsSelectListener
import com.velvatra.lux.component.picker.pickerview.view.LuxOptionsPickerView
import com.velvatra.lux.utils.getColor
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AVLinkPrivacyDialog : BaseDialogFragment() {
    /**
     * Set in initView through a ViewModelProvider scoped to this fragment; it is null before that,
     * so every use goes through safe calls.
     */
    private var viewModel: AVLinkPrivacyVM? = null

    companion object {
        fun newInstance(): AVLinkPrivacyDialog {
            AppMethodBeat.i(40299)
            val dialog = AVLinkPrivacyDialog()
            AppMethodBeat.o(40299)
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_link_more_privacy
    }

    override fun getAnimationStyle(): Int {
        return R.style.StmMenuLeftDialogAnimation
    }

    override fun getDimAmount(): Float {
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        return 0f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun cancelOnTouchOutside(): Boolean {
        // Touches outside do not cancel the dialog.
        return false
    }

    /**
     * Draws a setting onto the rows. A level of 0 shows the no-limit label, and any other level
     * shows the number with a suffix, so 5 becomes "5级". A null setting leaves the views
     * untouched, and the three rows are made visible only once a non-null setting arrives.
     */
    private fun updateViews(setting: AVLinkPrivacySetting?) {
        AppMethodBeat.i(40301)
        if (setting != null) {
            var levelLimitTextView = view?.findViewById<TextView>(R.id.tvLevelLimit)
            levelLimitTextView?.let {
                it.text = if (setting.anchorLevel == 0) "不限制" else setting.anchorLevel.toString() + "级"
            }

            var swhFollow = view?.findViewById<SingleListItemView>(R.id.swhLimitFollow)
            swhFollow?.let {
                it.switch?.let {
                    // Comparing with true makes a null flag leave the switch unchecked.
                    it.isChecked = (setting.myfollow == true)
                }
            }

            var swhSame = view?.findViewById<SingleListItemView>(R.id.swhLimitSociety)
            swhSame?.let {
                it.switch?.let {
                    it.isChecked = (setting.sameunion == true)
                }
            }

            view?.findViewById<CoupleListItemView>(R.id.swhLimitLevel)?.visibility = View.VISIBLE
            view?.findViewById<SingleListItemView>(R.id.swhLimitFollow)?.visibility = View.VISIBLE
            view?.findViewById<SingleListItemView>(R.id.swhLimitSociety)?.visibility = View.VISIBLE
        }
        AppMethodBeat.o(40301)
    }

    /**
     * Receives an AVLinkLimitLevelEvent on the main thread and writes its level into the current
     * setting in place. This does not re-emit the LiveData, so the label is refreshed here
     * directly. The new level reaches updatePrivacySettingData only when the back button is
     * pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLevel(levelEvent: AVLinkLimitLevelEvent) {
        AppMethodBeat.i(40314)
        viewModel?.privacySettingLiveData?.value?.anchorLevel = levelEvent.level
        var levelLimitTextView = view?.findViewById<TextView>(R.id.tvLevelLimit)
        levelLimitTextView?.let {
            it.text = if (viewModel?.privacySettingLiveData?.value?.anchorLevel == 0) "不限制" else "${viewModel?.privacySettingLiveData?.value?.anchorLevel}级"
        }
        AppMethodBeat.o(40314)
    }

    override fun onDestroy() {
        AppMethodBeat.i(40316)
        registerEventBus(false)
        super.onDestroy()
        AppMethodBeat.o(40316)
    }

    private fun registerEventBus(needRegister: Boolean) {
        AppMethodBeat.i(40318)
        // The isRegistered check keeps a repeated initView from registering twice; passing false
        // unregisters unconditionally.
        if (needRegister && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        } else if (!needRegister) {
            EventBus.getDefault().unregister(this)
        }
        AppMethodBeat.o(40318)
    }

    /**
     * The observer and listeners are attached before loadPrivacySetting at the end, so the loaded
     * setting reaches updateViews.
     */
    override fun initView() {
        AppMethodBeat.i(40320)
        registerEventBus(true)
        /**
         * 等级限制
         */
        var accessoryView = View.inflate(context, R.layout.stm_view_privacy_level_limit, null)
        // Attaches the inflated level-limit layout as the accessory view of the level row.
        requireView().findViewById<CoupleListItemView>(R.id.swhLimitLevel).addAccessoryView(accessoryView)

        viewModel = ViewModelProvider(this).get(AVLinkPrivacyVM::class.java)
        // Using this fragment as the lifecycle owner ties the observer to the dialog's lifetime.
        viewModel?.privacySettingLiveData?.observe(this, Observer { setting ->
            updateViews(setting)
        })

        var topTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        topTitle.text = "隐私设置"

        requireView().findViewById<TextView>(R.id.ifBack).setOnClickListener {
            // Saves the current level, union and follow values through the view model, then
            // dismisses. If no setting has loaded, nothing is saved and the dialog still closes.
            viewModel?.privacySettingLiveData?.value?.let {
                viewModel?.updatePrivacySettingData(it.anchorLevel, it.sameunion, it.myfollow)
            }
            dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        }

        requireView().findViewById<CoupleListItemView>(R.id.swhLimitLevel).setOnClickListener {
            // The level dialog opens only when the loaded setting has a level list, and it
            // receives the current level and that list.
            viewModel?.privacySettingLiveData?.value?.anchorLevelList?.let {
                AVLinkPrivacyLimitLevelDialog.newInstance(viewModel?.privacySettingLiveData?.value?.anchorLevel, it).show(childFragmentManager)
            }
            AutoTrackerHelper.trackViewSelected(it)
        }
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.ifBack))
        IconFontUtils.applyIconFont(requireView().findViewById<TextView>(R.id.ifArrow))

        requireView().findViewById<SingleListItemView>(R.id.swhLimitFollow).switch?.let {
            it.setOnCheckedChangeListener { view, isChecked ->
                viewModel?.privacySettingLiveData?.value?.let {
                    it.myfollow = isChecked
                }
                AutoTrackerHelper.trackViewSelected(view)
            }
        }

        requireView().findViewById<SingleListItemView>(R.id.swhLimitSociety).switch?.let {
            it.setOnCheckedChangeListener { view, isChecked ->
                viewModel?.privacySettingLiveData?.value?.let {
                    it.sameunion = isChecked
                }
                AutoTrackerHelper.trackViewSelected(view)

            }
        }
        viewModel?.loadPrivacySetting()
        AppMethodBeat.o(40320)
    }

    /**
     * Wraps each level in a picker item. On selection, the picker's first index options1 is mapped
     * back into levelList.
     */
    private fun showLevelPicker(levelList: ArrayList<Int>) {
        AppMethodBeat.i(40322)
        var levelPickerList = ArrayList<AVLinkLevelPickerItem>()
        for (level in levelList) {
            levelPickerList.add(AVLinkLevelPickerItem(level))
        }
        var levelPickerView: LuxOptionsPickerView? = LuxOptionsPickerBuilder(context, object : LuxPickerOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                AppMethodBeat.i(40311)
                // This bounds check keeps the selected index inside levelList.
                if (levelList.size > options1) {
                    val setLimitLevel = levelList[options1]
                    viewModel?.privacySettingLiveData?.value?.let {
                        // Saves the picked level together with the current union and follow flags
                        // before the local copy is updated.
                        viewModel?.updatePrivacySettingData(setLimitLevel, it.sameunion, it.myfollow)
                    }
                    viewModel?.privacySettingLiveData?.value?.anchorLevel = setLimitLevel
                    // Assigning a copy sets a new value, so the observer runs updateViews and
                    // redraws the level label.
                    viewModel?.privacySettingLiveData?.value = viewModel?.privacySettingLiveData?.value?.copy()
                }
                AppMethodBeat.o(40311)
            }
        }).setOutSideCancelable(true).isCenterLabel(true).setSubCalSize(14).setSubmitColor(getColor(R.color.lux_c2)).setContentTextSize(18).setTextColorCenter(getColor(R.color.lux_c5)).setDividerColor(getColor(R.color.lux_c40)).build()
        levelPickerView?.let {
            it.setPicker(levelPickerList, null, null)
            it.show()
        }
        AppMethodBeat.o(40322)
    }

    /**
     * Only delegates to the superclass; EventBus unregistration happens in onDestroy.
     */
    override fun onDestroyView() {
        AppMethodBeat.i(40328)
        super.onDestroyView()
        AppMethodBeat.o(40328)
    }

}
