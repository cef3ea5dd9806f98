/*
 * Serves share requests from H5 pages. shareContent copies title, link, desc and image from the
 * JSON into one ShareModel kept on the module. It then opens a share panel listing the available
 * third-party channels plus a copy-link entry, and picking that entry writes text to the clipboard
 * and shows a toast. share fills the same model but opens nothing. Because the model is reused,
 * fields from one call remain until the next call overwrites them.
 */
package com.ixrovio.helper.container.h5.module

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.ixrovio.helper.container.R
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.module.H5ShareModule
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.share.share.SharePanel
import com.velvatra.share.share.callback.YppShareService
import com.velvatra.share.share.model.ShareItemBean
import com.velvatra.share.share.model.ShareModel

import java.util.ArrayList

class XxqH5ShareModule : H5ShareModule() {
    //用来保存分享参数

    private val shareModel: ShareModel = ShareModel()

    override fun onShareEvent(event: H5Event) {

    }

    /**
     * Keys absent from the JSON set the matching field to null rather than keeping the old value.
     */
    override fun shareContent(context: H5BridgeContext, json: JSONObject, callback: (Boolean, String) -> Unit) {
        shareModel.title = json?.getString("title")
        shareModel.url = json?.getString("link")
        shareModel.desc = json?.getString("desc")
        shareModel.icon = json?.getString("image")
        //复制到粘贴板的值
        val copyShareContent = json?.getString("copyShareContent")
        showSharePanel(shareModel, context, copyShareContent)
    }


    private fun showSharePanel(shareModel: ShareModel, context: H5BridgeContext, copyShareContent: String?) {
        SharePanel.Builder(shareModel)
                .withTitle("分享")
                .withThreePartItems(buildShareItems())
                .withThreePartItemClickListener(object : SharePanel.OnThreePartItemClickListener {
                    override fun onThreePartItemClick(bean: ShareItemBean) {
                        // Matches the channel string given to the copy-link item in
                        // buildShareItems; other channels are not handled here.
                        if (null != bean && bean.channel == "copyContent") {
                            // For example, a null or empty copyShareContent copies shareModel.url,
                            // while any non-empty value is copied as given.
                            val link = if (TextUtils.isEmpty(copyShareContent)) {
                                shareModel.url
                            } else {
                                copyShareContent
                            }
                            copyToClipboard(link, context)
                        }
                    }
                }).build().show(context.h5Context.activity.supportFragmentManager)
    }

    private fun copyToClipboard(link: String?, context: H5BridgeContext) {
        //获取剪贴板管理器：
        val cm = context.h5Context.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText("copyLink", link)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)

        LuxToast.show("已成功复制到粘贴板")
    }

    /**
     * Each third-party item is added only when the share service returns it non-null, in the order
     * of the four calls below. The copy-link item is always appended last.
     */
    private fun buildShareItems(): ArrayList<ShareItemBean> {
        //构建shareItem列表
        val items = ArrayList<ShareItemBean>()
        YppShareService.getShareService().wechatItem?.let {
            items.add(it)
        }
        YppShareService.getShareService().wechatMomentItem?.let {
            items.add(it)
        }
        YppShareService.getShareService().qqFriendsItem?.let {
            items.add(it)
        }
        YppShareService.getShareService().qqZoneItem?.let {
            items.add(it)
        }
        items.add(ShareItemBean(R.drawable.btn_share_copy_link, "复制链接", "copyContent"))
        return items
    }

    /**
     * Only stores the parameters and shows no panel; a later shareContent call sets all four
     * fields again anyway.
     */
    override fun share(context: H5BridgeContext, json: JSONObject, callback: (Boolean, String) -> Unit) {
        shareModel.title = json?.getString("title")
        shareModel.url = json?.getString("link")
        shareModel.desc = json?.getString("desc")
        shareModel.icon = json?.getString("image")
    }

    override fun cancelShare() {
    }

    override fun dismissShare() {
    }
}
