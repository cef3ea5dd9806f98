/*
 * Fetches an audio upload token from the token service and hands it out as a Flowable. The module
 * number picks a businessType, requestToken sends the request, and handleEmptyToken shows a toast
 * when the result is the EMPTY marker. Errors are printed and still reach the subscriber, and
 * results arrive on the main thread.
 */
package com.velvatra.android.h5container.plugin.audio;

import android.content.Context;
import android.text.TextUtils;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.lift.RxSchedulers;
import com.elralix.net.params.RequestParam;
import com.elralix.net.response.ResponseFunc;
import com.velvatra.logan.qiniu.QiNiuService;
import com.velvatra.logan.model.UnifyTokenMo;
import com.velvatra.lux.widget.toast.LuxToast;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

public class QiNiuTokenUtil {


    /**
     * 录音上传
     *
     * @param context
     */
    public static Flowable<UnifyTokenMo> getAudioToken(Context context,int module) {
        return fetchTokenByType(context, "userAudioToken",module);
    }


    private static Flowable<UnifyTokenMo> fetchTokenByType(Context context, String type,int module) {
        String bizType="bxUser";
        // Module 1 and any unlisted value keep "bxUser"; e.g. module 4 sends "xxqLive".
        switch (module){
            case 0: bizType="bxContent"; break;
            case 2:bizType="xxqContent"; break;
            case 3:bizType="xxqUser"; break;
            case 4:bizType="xxqLive"; break;
            case 5:bizType="yuerUser"; break;
            case 6:bizType="yuerContent"; break;
        }
        return requestToken(context, type,bizType)
                .flatMap(unifyTokenMo -> handleEmptyToken(unifyTokenMo))
                .doOnError((Consumer<Throwable>) Throwable::printStackTrace)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Compares by identity, so only the EMPTY instance shows the toast and is still emitted; a
     * null input becomes EMPTY without a toast, so Single.just gets a non-null value.
     */
    private static Publisher<UnifyTokenMo> handleEmptyToken(UnifyTokenMo unifyTokenMo) throws Exception {
        if (UnifyTokenMo.EMPTY == unifyTokenMo) {
            LuxToast.show("服务器出错啦，请稍后再试");
        } else {
            if (unifyTokenMo == null) {
                unifyTokenMo = UnifyTokenMo.EMPTY;
            }
        }
        return Single.just(unifyTokenMo).toFlowable();
    }

    private static Flowable<UnifyTokenMo> requestToken(Context context, String type,String bizType) {
        Flowable<UnifyTokenMo> tokenFlowable = null;
        // Only "userAudioToken" builds a request, sending businessType and fileType 3; other types
        // fall through to EMPTY.
        switch (type) {
            case "userAudioToken":
                tokenFlowable = ApiServiceManager.getInstance().obtainService(QiNiuService.class).getToken(RequestParam.paramBuilder().putParam("businessType", bizType).putParam("fileType", 3).build().getRequestBody())
                        .map(new ResponseFunc<UnifyTokenMo>());
                break;
        }

        if (tokenFlowable != null) {
            return tokenFlowable.compose(RxSchedulers.ioToMain()).map((Function<UnifyTokenMo, UnifyTokenMo>) unifyTokenMo -> unifyTokenMo);
        }

        return Single.just(UnifyTokenMo.EMPTY).toFlowable();
    }

    /**
     * A token counts only when it is non-null with a non-empty unifyToken.
     */
    private static boolean isValidToken(UnifyTokenMo unifyTokenMo) {
        return unifyTokenMo != null && !TextUtils.isEmpty(unifyTokenMo.unifyToken);
    }


}
