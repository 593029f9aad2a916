/*
 * Robolectric tests of the feed and reward-video ad loaders, driven through the main looper. The
 * feed test logs each size report and each loaded count in one list per request, checking how many
 * ads arrive, in what order, and that release drops a request still pending. The reward test
 * checks that a load reports true, that closing a shown ad reports its reward result, and that a
 * failed load shows a toast and reports nothing.
 */
package com.tordatec.molzxj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.base.FeedAdCallback;
import ads.base.RewardVideoGG;
import ads.feed.FeedAdLoader;
import ads.reward.RewardVideoAdLoader;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * Sizes go in as Float and counts as Integer, so the assertions can tell them apart in one
     * list.
     */
    static FeedAdCallback<TTFeedAd> into(List<Object> events) {
        return new FeedAdCallback<TTFeedAd>() {
            @Override
            public void onADLoaded(List<? extends TTFeedAd> ads) {
                events.add(ads.size());
            }

            @Override
            public void onSSPView(TTFeedAd ad, float width, float height) {
                events.add(width);
            }
        };
    }

    @Test
    public void feedAdsAreCappedAndReleaseDropsPendingRequests() {
        List<Object> events = new ArrayList<>(), second = new ArrayList<>();
        FeedAdLoader.getInstance().loadNativeExpressAds("feed_1", 320, 5, into(events));
        FeedAdLoader.getInstance().loadNativeExpressAds("feed_2", 200, 1, into(second));
        // Runs the loaders' queued main-looper work for up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Five were asked for but three arrive, each size report before the loaded count, at the
        // requested width.
        assertEquals(List.of(320f, 320f, 320f, 3), events);
        assertEquals(List.of(200f, 1), second);

        FeedAdLoader.getInstance().loadNativeExpressAds("feed_1", 320, 1, into(events));
        FeedAdLoader.getInstance().release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still four: the request made just before release reports nothing, even after a full
        // second.
        assertEquals(4, events.size());
    }

    @Test
    public void rewardArrivesOnCloseAndFailedLoadSaysSo() {
        RewardVideoAdLoader loader = new RewardVideoAdLoader(Robolectric.buildActivity(Activity.class).setup().get());
        List<Boolean> results = new ArrayList<>();
        RewardVideoGG.RewardListener<Boolean> listener = results::add;
        loader.startLoad(listener);
        assertEquals(List.of(true), results);
        // This ad reports no reward and then closes, so the listener should get false on close.
        loader.setRewardVideoAd(new TTRewardVideoAd() {
            @Override
            public void showRewardVideoAd(Activity activity) {
                listener.onRewardArrived(false, 0, null);
                listener.onAdClose();
            }
        });
        loader.showAd();
        assertEquals(List.of(true, false), results);

        // After setMediaId the next load fails, showing a toast and adding no result.
        loader.setMediaId("");
        loader.startLoad(listener);
        assertEquals("load fail", ShadowToast.getTextOfLatestToast());
        assertEquals(2, results.size());
    }
}
