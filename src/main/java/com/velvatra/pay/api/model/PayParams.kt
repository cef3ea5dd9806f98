/*
 * Holds the settings for one payment attempt, and can be created only through the nested Builder
 * because the constructor is private. Each with* method sets one value and returns the same
 * Builder, so calls can be chained. build copies every value into a new PayParams, so later
 * Builder changes do not alter objects already built. Values never set keep their defaults: empty
 * strings, false and 0.
 */
package com.velvatra.pay.api.model

/**
 * The properties stay public var, so a built object can still be changed after build.
 */
class PayParams private constructor() {

    /**
     * 支付渠道
     */
    var payChannel: String = ""

    /**
     * 是否开启该渠道
     */
    var isEnabled: Boolean = false

    /**
     * 充值模式
     */
    var mode: Int = 0

    /**
     * 支付场景
     */
    var bizType: String = ""

    /**
     * 支付金额
     */
    var payAmount: String = ""

    /**
     * 风控钥匙
     */
    var riskTraceId: String = ""

    class Builder {

        /**
         * The private setters mean values can be set only through the with* methods, while callers
         * can still read them.
         */
        var payChannel: String = ""
            private set
        var bizType: String = ""
            private set
        var payAmount: String = ""
            private set
        var isEnabled: Boolean = false
            private set
        var mode: Int = 0
            private set
        var riskTraceId: String = ""
            private set

        fun withPayChannel(payChannel: String): Builder {
            this.payChannel = payChannel
            return this
        }

        fun withBizType(bizType: String): Builder {
            this.bizType = bizType
            return this
        }

        fun withPayAmount(payAmount: String): Builder {
            this.payAmount = payAmount
            return this
        }

        /**
         * Calling withEnabled() with no argument turns the channel on; pass false to turn it off.
         */
        fun withEnabled(enabled: Boolean = true): Builder {
            this.isEnabled = enabled
            return this
        }

        fun withMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun withRiskTraceId(riskTraceId: String): Builder {
            this.riskTraceId = riskTraceId
            return this
        }

        fun build(): PayParams {
            return PayParams().apply {
                this.payChannel = this@Builder.payChannel
                this.isEnabled = this@Builder.isEnabled
                this.payAmount = this@Builder.payAmount
                this.riskTraceId = this@Builder.riskTraceId
                this.mode = this@Builder.mode
                this.bizType = this@Builder.bizType
            }
        }
    }
}
