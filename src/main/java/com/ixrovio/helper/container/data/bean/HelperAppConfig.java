/*
 * Adds a helperGameChoiceUrl string field to the shared AppConfig bean.
 */
package com.ixrovio.helper.container.data.bean;

import com.ixrovio.userinfo.bean.AppConfig;

/**
 * description : AppConfig
 */
public class HelperAppConfig extends AppConfig {

    public String helperGameChoiceUrl;

}
