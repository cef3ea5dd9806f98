/*
 * Edits a thanks-type barrage message in which configured placeholder strings act as tags that can
 * be inserted into the text field as spans. initView runs the setup in a fixed order: keyboard
 * attach, binding the label manager to the edit text, rounding the container, sorting placeholders
 * into spans already in the text and pending ones, then loading the pending ones into the tag
 * list. Clicking a tag inserts its span at the cursor and removes it from the list. The callback
 * passed to the label manager puts a tag back, near its original config position.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.extension.easyRoundView
import com.ixrovio.baselive.extension.orEmpty
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.velvatra.android.keyboard.util.KeyboardUtil
import kotlinx.android.synthetic.main.stm_dialog_redact_acknowledge.*
import org.greenrobot.eventbus.EventBus

class RedactAcknowledgeDialog : BaseBarrageDialog() {

    private val labelManager by lazy { LabelManager() }
    private val tagAdapter by lazy { AcknowledgeTagAdapter() }

    /**
     * Every configured placeholder in config order, used by safeIndexOfTag as the reference order
     * for restoring tags.
     */
    private val tagPlaceholders = ArrayList<TagPlaceholder>()
    /**
     * Placeholders not found in the loaded text. These seed the tag list, so they must be filled
     * before getBarrageId runs.
     */
    private val pendingTags = ArrayList<TagPlaceholder>()

    companion object {
        fun newInstance(
                barrageInfo: BarrageInfo?,
                resultCallBack: (info: BarrageInfo) -> Unit
        ) = RedactAcknowledgeDialog().apply {
            this.setResultCallBack(resultCallBack)
            this.arguments = Bundle().apply {
                putParcelable("barrage_info", barrageInfo)
            }
        }
    }

    /**
     * getTitleResId must run before getBarrageId, because the adapter is filled from pendingTags.
     */
    override fun initView() {
        super.initView()
        loadArguments()
        initTitleBar()
        addTextWatcher()
        getTitleResId()
        getBarrageId()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the false event posted in onDestroyView.
        EventBus.getDefault().post(FilterKeyboardEvent(true))
    }

    private val keyboardCallback = fun(isShow: Boolean) {
        this.activity?.let { activity ->
            if (isShow) {
                // Lift the panel just enough to keep the tag list above the keyboard
                val keyboardHeight: Int = KeyboardUtil.getKeyboardHeight(activity)
                val oldHeight: Int = containerView.height
                val otherHeight: Int = rvTag.bottom
                // Height of the container that sits below the tag list. Only the keyboard height
                // beyond this has to be lifted. For example, a container 800 high with
                // rvTag.bottom at 600 leaves 200; a 700 keyboard then gives an offset of 500.
                val notCoverHeight: Int = oldHeight - otherHeight
                val offset: Int = keyboardHeight - notCoverHeight
                containerView.animate().translationY((-offset).toFloat()).setDuration(200)
                        .start()
            } else {
                containerView.animate().translationY(0f).setDuration(200).start()
            }
        }
    }

    private fun loadArguments() {
        helper.attachKeyboard(this, keyboardCallback)
    }

    override fun onDestroyView() {
        helper.detachKeyboard()
        EventBus.getDefault().post(FilterKeyboardEvent(false))
        super.onDestroyView()
    }

    private val removeTagCallback = fun(tagPlaceholder: TagPlaceholder) {
        tagAdapter.addData(safeIndexOfTag(tagPlaceholder), tagPlaceholder)
    }

    /**
     * Reinserts at the tag's config index if that is within the current adapter size, and at 0
     * otherwise. For example, with config [A,B,C] and adapter [C], restoring B gives index 1,
     * which is not below size 1, so B goes to 0.
     */
    private fun safeIndexOfTag(tagPlaceholder: TagPlaceholder): Int {
        val adapterTagCount = tagAdapter.data.size
        val result = if (adapterTagCount == 0) 0 else {
            val originIndex = tagPlaceholders.indexOf(tagPlaceholder)
            if (originIndex >= adapterTagCount || originIndex == -1) 0 else originIndex
        }
        return result
    }

    private fun addTextWatcher() {
        containerView.easyRoundView(R.dimen.qb_px_16)
    }

    private fun initTitleBar() {
        labelManager.bind(edtBarrageDesc, removeTagCallback)
    }

    private fun getTitleResId() {
        val colorId = R.color.lux_c40
        // If there is no config or no placeholder list, no tags are created and the text is loaded
        // unchanged.
        val placeholders = Provider.INSTANCE.acquire(BarrageConfig::class.java)?.thanksPlaceholders
        // With no existing message, every placeholder starts as an available tag.
        if (barrageInfo == null) {
            placeholders?.forEach { content ->
                pendingTags.add(TagPlaceholder(content, colorId))
            }
            tagPlaceholders.addAll(pendingTags)
            updateDescLength(null)
        } else {
            barrageInfo?.let {
                val content = buildContent(it, colorId, placeholders)
                edtBarrageDesc.setText(content)
                // Puts the cursor at the end of the restored text.
                edtBarrageDesc.setSelection(edtBarrageDesc.editableText.length)
            }
        }
    }

    private fun buildContent(barrageInfo: BarrageInfo, colorId: Int, placeholders: List<String>?): SpannableStringBuilder {
        val content = barrageInfo.content
        val builder = SpannableStringBuilder(content)
        placeholders?.takeIf { it.isNotEmpty() }?.forEach { ph ->
            tagPlaceholders.add(TagPlaceholder(ph, colorId))
            // A placeholder counts as present only when surrounded by single spaces, and the
            // spaces are replaced together with it. Only the first occurrence becomes a span.
            var matchText = " $ph "
            if (builder.indexOf(matchText) < 0) {
                pendingTags.add(TagPlaceholder(ph, colorId))
            } else {
                builder.replace(builder.indexOf(matchText), builder.indexOf(matchText) + matchText.length,
                        labelManager.createSpannable(TagPlaceholder(ph, colorId)))
            }
        }
        return builder
    }

    private fun getBarrageId() {
        rvTag.setHasFixedSize(true)
        tagAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (getContent().length > 24) return@OnItemClickListener
            val tagPlaceholder = tagAdapter.data.get(position) as TagPlaceholder
            // Inserts at the selection end without replacing any selected text.
            val selectionStart = edtBarrageDesc.selectionEnd
            val insert = labelManager.createSpannable(tagPlaceholder)
            (edtBarrageDesc.text as SpannableStringBuilder).insert(selectionStart, insert)
            tagAdapter.remove(position)
        })
        rvTag.adapter = tagAdapter
        // A copy, so later changes to the adapter list do not touch pendingTags.
        tagAdapter.addData(ArrayList(pendingTags))
    }

    override fun getParams(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        val inputContent = getContent()
        // The only submitted parameter is the current text under the key content.
        params["content"] = inputContent
        return params
    }

    override fun getContent(): String {
        val content = edtBarrageDesc.text?.orEmpty().toString()
        return content
    }

    override fun getInputView(): AppCompatEditText {
        val inputView = edtBarrageDesc
        return inputView
    }

    override fun getTitleBar(): BarrageTitleBar {
        val titleBar = titleBar
        return titleBar
    }

    override fun getBarrageType(): BarrageType {
        return BarrageType.THANKS
    }

    override fun getLayoutId(): Int = R.layout.stm_dialog_redact_acknowledge

    override fun getPriorityOverride(): Int? {
        // Fixed override value of 1 for this dialog type.
        val overrideValue = 1
        return overrideValue
    }

    override fun getInputContainer(): View {
        val inputContainer = containerView
        return inputContainer
    }
}
