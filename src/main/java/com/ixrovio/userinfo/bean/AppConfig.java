/*
 * Carries app configuration values as a serializable bean: web page addresses, feature switches
 * and a few numeric settings. Most fields are public and read directly, so a primitive switch that
 * is never set reads as false or 0. The two Boolean switches are private and can only be read
 * through methods that treat a missing (null) value as enabled.
 */
package com.ixrovio.userinfo.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

public class AppConfig implements Serializable {
    /**
     * A fixed serial version keeps serialized copies readable while the field set stays the same.
     * Changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    // 用户协议
    public String xxqUserAgreementUrl;
    // 用户隐私协议
    public String xxqUserPrivacyAgreementUrl;
    // 直播协议
    public String xxqLiveAgreementUrl;
    // 注销地址
    public String xxqLogOffUrl;

    // 举报地址
    public String xxqReportUrl;

    // 批量取消关注的网页地址
    public String xxqUnFollowBatchUrl;


    //直播助手协议
    public String xxqHelperLiveAgreementUrl;
    //开播活动url
    public String xxqAnchorActivityUrl;
    //开播教程url
    public String xxqAnchorTutorialUrl;

    // 主播直播课程的url
    public String xxqLiveCourseUrl;
    //是否在我的tab中展示直播助手
    public String xxqShowLiveHelperTab;

    //主播装扮地址
    public String xxqDecorateUrl;

    /**
     * 支持配置主播直播间多channelId
     */
    public String liveStmChannelChoice;

    /**
     * 收益，提现功能开关
     */
    public boolean currencySwitch;

    /**
     * sim登录开关
     */
    public boolean simLoginSwitch;

    /**
     * 华为登录开关
     */
    public boolean hw_login_switch;

    /**
     * 降噪功能开关
     */
    public boolean noiseReduceSwitch;

    /**
     * 年榜功能开关
     */
    public boolean annualRankSwitch;

    /**
     * 贵族功能开关
     */
    public boolean nobilitySwitch;

    /**
     * 是否开启Kayle
     */
    public boolean isOpenKayle;

    /**
     * 直播Doric别名
     */
    public String liveDoricAlias;
    /**
     * 推流配置
     */
    public String liveStmPlayWithEdit;
    /**
     * 在线客服灰度
     */
    public int onlineCSGray;

    /**
     * 粉丝团地址
     */
    public String liveFansGroupUrl;

    /**
     * 粉丝团地址(有权限的)
     */
    public String performableLiveFansGroupUrl;

    /**
     * 我的粉丝团
     */
    public String liveMyFansGroupUrl;

    /**
     * 背包详情地址
     */
    public String bagDetailUrl;

    /**
     * 是否开启直播监控
     */
    public boolean isOpenLiveMonitor;

    /**
     * 直播监控采集间隔
     */
    public int liveMonitorGatherInterval;

    /**
     * 直播监控上报次数
     */
    public int liveMonitorReportCount;


    /**
     * 直播申诉规则链接地址
     */
    public String liveAppealUrl;

    /**
     * 图片质量上报规则
     */
    public String imageQualityReportRule;

    /**
     * 贡献榜地址
     */
    public String contributionListUrl;

    /**
     * 语音直播推流开关
     */
    public boolean xxqVoiceLivePushSwitch;

    /**
     * Unlike the Boolean switches below, this has no default of its own: it is false unless a
     * value is set.
     */
    public boolean xxqVoiceLivePushSwHwSwitch;

    /**
     * 直播封面规范地址
     */
    public String liveCoverStandardUrl;
    /**
     * 禁播说明地址
     */
    public String liveForbidLiveUrl;

    /**
     * 联系客服qq
     */
    public String contactQQ;
    /**
     * 直播间榜单
     */
    public String chatRoomRankList;

    /**
     * 房间数据上报配置
     */
    public String chatroomReport;
    /**
     * 微信分享小程序开关
     */
    public boolean xxqWechatShareToMiniAppSwitch;
    /**
     * 签名开关，为空时默认开启
     */
    private Boolean signatureSwitch;
    /**
     * 是否使用通用签名
     *
     * @return boolean
     */
    public boolean userCommonSignature() {
        // AppMethodBeat.i and AppMethodBeat.o bracket the body with the same id, 4747, so o runs
        // before the return.
        AppMethodBeat.i(4747);
        // A null switch counts as on. Null gives true, Boolean.TRUE gives true, and only
        // Boolean.FALSE gives false.
        boolean isOpened = signatureSwitch == null ? true : signatureSwitch;
        AppMethodBeat.o(4747);
        return isOpened;
    }

    /**
     * 设备号开关，为空时默认开启
     */
    private Boolean deviceIdSwitch;
    /**
     * 是否使用数美设备号
     *
     * @return boolean
     */
    public boolean userShuMeiDeviceId() {
        AppMethodBeat.i(4748);
        // This follows the same rule as userCommonSignature: only an explicit false turns the
        // device id off.
        boolean isOpened = deviceIdSwitch == null ? true : deviceIdSwitch;
        AppMethodBeat.o(4748);
        return isOpened;
    }
}
