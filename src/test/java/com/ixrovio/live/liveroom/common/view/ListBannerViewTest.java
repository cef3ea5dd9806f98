/*
 * Gives the banner two views and then three for the same pager, and reads the pager adapter's
 * count after each call.
 */
package com.ixrovio.live.liveroom.common.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.elralix.ui.widget.banner.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A second list given to the banner replaces the first one in its pager. */
@RunWith(RobolectricTestRunner.class)
public class ListBannerViewTest {

    @Test
    public void aSecondListOfPagesReplacesTheFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ListBannerView banner = new ListBannerView(context);
        BannerViewPager pager = new BannerViewPager(context);

        banner.setData(pager, Arrays.asList(new View(context), new View(context)));
        assertEquals(2, pager.getAdapter().getCount());

        // The count follows the latest list: 3 rather than 5 after two and then three views, so
        // the second list replaces the first.
        banner.setData(pager, Arrays.asList(new View(context), new View(context), new View(context)));
        assertEquals(3, pager.getAdapter().getCount());
    }
}
