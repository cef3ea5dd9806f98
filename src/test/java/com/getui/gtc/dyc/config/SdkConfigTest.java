/*
 * Builds an SdkConfig through its builder with three distinct values and checks that each getter
 * returns its own value. Distinct values mean any mix-up between fields shows as a failure. The
 * file name is never set and is expected to equal the APP_FILE_NAME constant.
 */
package com.getui.gtc.dyc.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    /** The config built keeps each value the builder was given under its own name. */
    @Test
    public void builtConfigKeepsTheTokenAndTheServerAddressApart() {
        SdkConfig config = new SdkConfig.SdkConfigBuilder()
                .withAppId("app")
                .withToken("token")
                .withServerAddress("https://config.example/")
                .build();
        assertEquals("app", config.getAppId());
        assertEquals("token", config.getToken());
        assertEquals("https://config.example/", config.getServerAddress());
        assertEquals(SdkConfig.APP_FILE_NAME, config.getFileName());
    }
}
