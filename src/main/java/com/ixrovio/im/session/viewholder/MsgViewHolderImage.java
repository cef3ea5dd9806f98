/*
 * Renders an image chat message inside the shared message bubble from BaseMsgViewHolder. bindView
 * picks the image source from the IM message's attachment or, when the wrapper carries no IM
 * message, from its ImageContent. loadImage then fits the stated width and height within limits of
 * 150dp wide and 60dp high, resizes the view to match and loads the picture with rounded corners.
 * A tap forwards the chosen source to the optional IPictureLargeListener, and an overlay shows
 * upload progress text while sending.
 */
package com.ixrovio.im.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.im.R;
import com.ixrovio.im.helper.IPictureLargeListener;
import com.ixrovio.im.msg.IMMessageWrapper;
import com.ixrovio.im.msg.msg.ImageContent;
import com.ixrovio.im.msg.msg.MessageStatus;
import com.ixrovio.im.session.MessageAdapter;
import com.mivomex.common.util.BitmapDecoder;
import com.mivomex.common.util.ImageSize;
import com.mivomex.common.util.PhotoUtils;
import com.elralix.ui.recycleview.BaseViewHolder;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.imservice.IMService;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.IFileAttachment;
import com.velvatra.imservice.attchment.IImageAttachment;
import com.velvatra.imservice.constant.AttachStatusEnum;
import com.velvatra.util.base.ScreenUtil;

public class MsgViewHolderImage extends BaseMsgViewHolder {

    /**
     * Optional and left null by the one-argument constructor, in which case taps on the picture do
     * nothing.
     */
    private IPictureLargeListener pictureListener;

    /**
     * Builds a holder without a picture listener, so image taps are ignored.
     */
    public static MsgViewHolderImage create(MessageAdapter messageAdapter) {
        AppMethodBeat.i(11848);
        MsgViewHolderImage create = new MsgViewHolderImage(messageAdapter);
        AppMethodBeat.o(11848);
        return create;
    }

    public static MsgViewHolderImage create(MessageAdapter messageAdapter, IPictureLargeListener listener) {
        AppMethodBeat.i(11849);
        MsgViewHolderImage create = new MsgViewHolderImage(messageAdapter, listener);
        AppMethodBeat.o(11849);
        return create;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_msg_item_image;
    }

    public MsgViewHolderImage(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    public MsgViewHolderImage(MessageAdapter messageAdapter, IPictureLargeListener listener) {
        super(messageAdapter);
        pictureListener = listener;
    }


    /**
     * Loading and clicking use different priorities. Loading prefers the local path, then the
     * thumbnail, then the remote url, while the click target prefers the remote url, then the
     * path, then the thumbnail. For example, an attachment with both a url and a local path
     * displays the local file but passes the url when tapped.
     */
    @Override
    public void bindView(BaseViewHolder helper, final IMMessageWrapper item, int position) {
        AppMethodBeat.i(11850);
        super.bindView(helper, item, position);
        YppImageView imageView = helper.getView(R.id.message_item_image_body);
        LinearLayout llLoading = helper.getView(R.id.llLoading);
        TextView sendProcessTv = helper.getView(R.id.message_item_image_progress);
        // Starts empty so that a wrapper without an IM message, which supplies only a path, falls
        // through the empty checks below.
        String thumbPath = null;
        String url = "";
        String path = "";
        ImageSize imageSize;
        IMessage message = item.getMessage();
        if (message != null) {
            IImageAttachment attachment = (IImageAttachment) message.getAttachment();
            url = attachment.getUrl();
            path = attachment.getPath();
            thumbPath = attachment.getThumbPath();
            imageSize = new ImageSize(attachment.getWidth(), attachment.getHeight());
        } else {
            // Without an IM message, the wrapper's content is read as ImageContent, which gives
            // only a path and a size; url and thumbPath stay empty.
            ImageContent imageContent = (ImageContent) item.getMessageContent();
            path = imageContent.getPath();
            imageSize = new ImageSize(imageContent.getWidth(), imageContent.getHeight());
        }
        if (!TextUtils.isEmpty(path)) {
            loadImage(path, imageSize, imageView);
        } else if (!TextUtils.isEmpty(thumbPath)) {
            loadImage(thumbPath, imageSize, imageView);
        } else {
            // With no local file or thumbnail, the remote url is shown. When the attachment is in
            // the transferred or def state, a download of it is also started.
            loadImage(url, imageSize, imageView);
            if (message != null && (message.getAttachStatus() == AttachStatusEnum.transferred
                    || message.getAttachStatus() == AttachStatusEnum.def)) {
                downloadFileAttachment(message);
            }
        }

        // When all three sources are empty, this method attaches no click listener.
        if (!TextUtils.isEmpty(url)) {
            bindClickListener(url, imageView);
        } else if (!TextUtils.isEmpty(path)) {
            bindClickListener(path, imageView);
        } else if (!TextUtils.isEmpty(thumbPath)) {
            bindClickListener(thumbPath, imageView);
        }

        MessageStatus messageStatus = item.getMsgStatus();
        // The inherited sendingProgress indicator is always hidden; for images, upload state is
        // shown by the llLoading overlay instead.
        sendingProgress.setVisibility(View.GONE);
        if (messageStatus == MessageStatus.sending) {
            // While sending, the progress text comes from the wrapper's ImageContent, not from the
            // attachment.
            ImageContent imageContent = (ImageContent) item.getMessageContent();
            sendProcessTv.setText(imageContent.getImgProgress());
            llLoading.setVisibility(View.VISIBLE);
        } else {
            llLoading.setVisibility(View.GONE);
        }
        AppMethodBeat.o(11850);
    }

    private void bindClickListener(String url, ImageView imageView) {
        AppMethodBeat.i(11851);
        // The lambda captures this source, so each bind replaces the listener with one for the
        // current message.
        imageView.setOnClickListener(v -> onPictureClick(imageView, url, v));
        AppMethodBeat.o(11851);
    }

    /**
     * Does nothing when no listener was given at construction.
     */
    private void onPictureClick(ImageView imageView, String url, View view) {
        AppMethodBeat.i(11860);
        if (pictureListener != null) {
            pictureListener.onPictureLargeClick(imageView, url);
        }
        AppMethodBeat.o(11860);
    }

    private void downloadFileAttachment(IMessage message) {
        AppMethodBeat.i(11852);
        //try to download
        if (message.getAttachment() != null && message.getAttachment() instanceof IFileAttachment) {
            IMService.getInstance().getMessageManager().downloadAttachment(message, true);
        }
        AppMethodBeat.o(11852);
    }

    /**
     * The view is resized before the empty check, so a message with no source still gets its
     * scaled box showing the img_loading placeholder. A non-empty source gets the scaled size both
     * as the override size and inside the request url.
     */
    private void loadImage(String url, ImageSize imageSize, YppImageView imageView) {
        AppMethodBeat.i(11853);
        // Corner radius in pixels, taken from the margin_five dimension.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.margin_five);
        imageSize = applyScaledSize(imageSize, imageView);
        if (!TextUtils.isEmpty(url)) {
            url = buildImageUrl(url, imageSize);
            imageView.setOverrideSize(imageSize.getWidth(), imageSize.getHeight())
                    .setPlaceholderResource(R.drawable.img_loading)
                    .setRadius(radius)
                    .loadUrl(url);
        } else {
            imageView.setImageResource(R.drawable.img_loading);
        }
        AppMethodBeat.o(11853);
    }

    /**
     * Writes the scaled width and height back into the passed ImageSize and returns that same
     * object. bindView creates a new ImageSize for every bind, so the change stays within one
     * bind.
     */
    private ImageSize applyScaledSize(ImageSize sourceImageSize, ImageView imageView) {
        AppMethodBeat.i(11854);
        ImageSize scaledSize = BitmapDecoder.getDisplaySize(sourceImageSize.getWidth(),
                sourceImageSize.getHeight(), getMaxWidth(), getMaxHeight());
        setViewSize(scaledSize.getWidth(), scaledSize.getHeight(), imageView);
        sourceImageSize.setWidth(scaledSize.getWidth());
        sourceImageSize.setHeight(scaledSize.getHeight());
        AppMethodBeat.o(11854);
        return sourceImageSize;
    }

    private void setViewSize(int width, int height, View view) {
        AppMethodBeat.i(11855);
        // Edits the existing layout params in place, then sets them again so the view lays out at
        // the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        AppMethodBeat.o(11855);
    }

    private String buildImageUrl(String url, ImageSize imageSize) {
        AppMethodBeat.i(11856);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(11856);
            return "";
        }
        // Only http and https urls get size parameters from PhotoUtils. A local path such as
        // /sdcard/a.jpg is returned unchanged.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = PhotoUtils.buildImageUrl(url, imageSize.getWidth(), imageSize.getHeight());
        }
        AppMethodBeat.o(11856);
        return url;
    }

    /**
     * Width limit for the displayed picture: 150dp converted to pixels.
     */
    private static int getMaxWidth() {
        AppMethodBeat.i(11857);
        int max = ScreenUtil.dp2px(150.0F);
        AppMethodBeat.o(11857);
        return max;
    }

    /**
     * Height limit for the displayed picture: 60dp converted to pixels.
     */
    private static int getMaxHeight() {
        AppMethodBeat.i(11858);
        int dimensionPixelSize = ScreenUtil.dp2px(60.0F);
        AppMethodBeat.o(11858);
        return dimensionPixelSize;
    }
}
