/*
 * Collects the parameters for opening VerificationCodeActivity. A Builder gathers them through
 * chained setters, build copies them into an instance, and startActivity or buildIntent turn them
 * into an explicit Intent through putExtras. Both paths write the same extras under the KEY_
 * constants, and neither produces an Intent without a context. No setter checks its value, so an
 * unset field goes out as null, or as false for forceBindState.
 */
package com.ixrovio.login.tools;

import android.content.Context;
import android.content.Intent;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.login.ui.VerificationCodeActivity;

public class VerificationJumpBuilder {

    /**
     * Extra names written by putExtras; code reading the Intent must use the same strings, since
     * each value is stored under exactly one of them.
     */
    public static final String KEY_NATION_CODE = "sendcode_nation_code";
    public static final String KEY_PHONE = "sendcode_phone";
    public static final String KEY_BIZ_TYPE = "sendcode_biztype";
    public static final String KEY_BUSINESS_TYPE = "business_type";
    public static final String KEY_ACCOUNT_EXIST = "sendcode_account_exist";
    public static final String KEY_COUNT_DOWN_MSG = "sendcode_countDownMsg";
    public static final String KEY_BIND_MOBILE_TOKEN = "bind_mobile_token";
    public static final String KEY_FORCE_BIND_STATE = "force_bind_state";
    public static final String KEY_MOBILE_ENC = "mobileEnc";
    private final String nationCode;
    /**
     * 手机号
     */
    private String phone;
    private String bizType;

    /**
     * 业务类型
     */
    private String businessType;
    private String mobileEnc;

    /**
     * 创建builder
     *
     * @return builder
     */
    public static Builder newBuilder() {
        AppMethodBeat.i(375);
        Builder builder = new Builder();
        AppMethodBeat.o(375);
        return builder;
    }

    private Context context;
    /**
     * 账号是否已经存在
     */
    private Boolean accountExist;

    private String bindMobileToken;

    private String countDownMsg;

    /**
     * 是否强制绑定
     */
    private boolean forceBindState;

    /**
     * Copies every Builder field, so later setter calls on the Builder leave this instance as it
     * was.
     */
    private VerificationJumpBuilder(Builder builder) {
        AppMethodBeat.i(374);
        context = builder.context;
        nationCode = builder.nationCode;
        phone = builder.phone;
        bizType = builder.bizType;
        businessType = builder.businessType;
        accountExist = builder.accountExist;
        countDownMsg = builder.countDownMsg;
        bindMobileToken = builder.bindMobileToken;
        forceBindState = builder.forceBindState;
        mobileEnc = builder.mobileEnc;
        AppMethodBeat.o(374);
    }

    /**
     * Setters return the Builder itself so calls chain; any may be called repeatedly, with the
     * last value kept, and none is required before build.
     */
    public static final class Builder {
        private Context context;
        private String nationCode;
        private String phone;
        private String bizType;
        private String businessType;
        private Boolean accountExist;
        private String countDownMsg;
        private String bindMobileToken;
        private boolean forceBindState;
        private String mobileEnc;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setNationCode(String nationCode) {
            this.nationCode = nationCode;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }


        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setAccountExist(Boolean accountExist) {
            this.accountExist = accountExist;
            return this;
        }

        public Builder setCountDownMsg(String countDownMsg) {
            this.countDownMsg = countDownMsg;
            return this;
        }

        public Builder setBindMobileToken(String bindMobileToken) {
            this.bindMobileToken = bindMobileToken;
            return this;
        }

        public Builder setForceBindState(boolean forceBindState) {
            this.forceBindState = forceBindState;
            return this;
        }

        public Builder setMobileEnc(String mobileEnc) {
            this.mobileEnc = mobileEnc;
            return this;
        }

        /**
         * Each call returns a new instance holding the Builder's current values.
         */
        public VerificationJumpBuilder build() {
            AppMethodBeat.i(368);
            VerificationJumpBuilder certificationJumpBuilder = new VerificationJumpBuilder(this);
            AppMethodBeat.o(368);
            return certificationJumpBuilder;
        }
    }

    /**
     * A null context makes this a silent no-op; otherwise the Intent from putExtras is started
     * from that context.
     */
    public void startActivity() {
        AppMethodBeat.i(377);
        if (context == null) {
            AppMethodBeat.o(377);
            return;
        }
        Intent intent = new Intent();
        putExtras(context, nationCode, phone, bizType, businessType, intent, accountExist, countDownMsg, bindMobileToken, forceBindState, mobileEnc);
        context.startActivity(intent);
        AppMethodBeat.o(377);
    }

    /**
     * Returns the same Intent that startActivity would launch, leaving the start to the caller, or
     * null without a context.
     */
    public Intent buildIntent() {
        AppMethodBeat.i(378);
        if (context == null) {
            AppMethodBeat.o(378);
            return null;
        }
        Intent intent = new Intent();
        putExtras(context, nationCode, phone, bizType, businessType, intent, accountExist, countDownMsg, bindMobileToken, forceBindState, mobileEnc);
        AppMethodBeat.o(378);
        return intent;
    }

    private static void putExtras(Context context, String nationCode, String phone, String bizType, String businessType, Intent intent, Boolean accountExist, String countDownMsg, String bindMobileToken, boolean forceBindState, String mobileEnc) {
        AppMethodBeat.i(381);
        // setClass makes the Intent explicit, aimed at VerificationCodeActivity in the context's
        // package.
        intent.setClass(context, VerificationCodeActivity.class);
        intent.putExtra(KEY_NATION_CODE, nationCode);
        intent.putExtra(KEY_PHONE, phone);
        intent.putExtra(KEY_BIZ_TYPE, bizType);
        intent.putExtra(KEY_BUSINESS_TYPE, businessType);
        // accountExist is a boxed Boolean, so Java picks the Serializable overload of putExtra and
        // a null value is stored as null rather than unboxed.
        intent.putExtra(KEY_ACCOUNT_EXIST, accountExist);
        intent.putExtra(KEY_BIND_MOBILE_TOKEN, bindMobileToken);
        intent.putExtra(KEY_COUNT_DOWN_MSG, countDownMsg);
        // forceBindState is primitive and goes in as a boolean extra, false when it was never set.
        intent.putExtra(KEY_FORCE_BIND_STATE, forceBindState);
        intent.putExtra(KEY_MOBILE_ENC, mobileEnc);
        AppMethodBeat.o(381);
    }
}
