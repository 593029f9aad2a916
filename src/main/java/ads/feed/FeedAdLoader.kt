/*
 * Requests express-rendered feed ads through the ad SDK for a caller's position id, width and
 * count, and passes them to a FeedAdCallback. loadNativeExpressAds stores the request values in
 * shared fields, caps the count and posts requestFeedAd to the main looper with a snapshot of
 * those values. requestFeedAd builds an AdSlot with mediation extras. On a non-empty result it
 * registers a render listener on each ad, starts each render, then hands the whole list to the
 * callback, while each successful render reports that ad's size on its own.
 */
package ads.feed

import android.os.Handler
import android.os.Looper
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.tordatec.baselibrary.applications.BaseApplication
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.cfg.VideoOption
import ads.base.FeedAdCallback
import ads.manager.AdManager
import ads.util.Config

/**
 * Single shared loader. Each request uses its own load call's callback, position id, width and
 * count.
 */
class FeedAdLoader private constructor() {
    /**
     * Holds the latest call's callback; a queued request uses the copy captured when it was
     * posted, not this field.
     */
    private var callback: FeedAdCallback<TTFeedAd>? = null
    private var posId: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts at Config.EXPRESS_WIDTH until the first load call replaces it with the caller's
     * width.
     */
    private var expressWidth = Config.EXPRESS_WIDTH
    /**
     * Capped count of the last request: count 5 is stored as 3, count 2 stays 2, and zero or
     * negative counts pass through unchanged.
     */
    private var adCount = 1

    /**
     * A Kotlin object is initialised on first access, so the single loader is created only when
     * instance is first read.
     */
    private object SingletonHolder {
        val instance = FeedAdLoader()
    }

    fun loadNativeExpressAds(
        posId: String,
        width: Int,
        count: Int,
        callback: FeedAdCallback<*>?
    ) {
        this.callback = callback as FeedAdCallback<TTFeedAd>?
        expressWidth = width
        // at most 3 ads per request
        adCount = if (count > 3) 3 else count
        this.posId = posId

        // The request runs 500 ms later on the main looper with this call's values. release() drops
        // requests that have not run yet.
        val callback = this.callback
        // Shadowing the fields with vals makes the lambda capture fixed values; reading the fields
        // inside it would see whatever a later call wrote.
        val adCount = adCount
        handler.postDelayed({ requestFeedAd(callback, posId, width, adCount) }, 500)
    }

    private fun requestFeedAd(callback: FeedAdCallback<TTFeedAd>?, posId: String, expressWidth: Int, adCount: Int) {
        // A new AdNative is created for each request from the application context, so the loader
        // keeps no Activity.
        val adNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.getContext())
        // The accepted size passes the width as a float and a height of 0; the rendered height
        // reaches the callback through onRenderSuccess.
        adNative.loadFeedAd(
            AdSlot.Builder().setCodeId(posId)
                .setExpressViewAcceptedSize(expressWidth.toFloat(), 0f)
                .setAdCount(adCount)
                .setMediationAdSlot(
                    MediationAdSlot.Builder()
                        .setExtraObject(
                            "key_baidu_cache_video_only_wifi",
                            true
                        )
                        .setExtraObject(
                            "key_gdt_min_video_duration",
                            1000
                        )
                        .setExtraObject(
                            "key_gdt_max_video_duration",
                            2000
                        )
                        .setExtraObject(
                            "key_gdt_video_option",
                            VideoOption.Builder().build()
                        )
                        .setExtraObject(
                            "key_gdt_down_app_config_policy",
                            DownAPPConfirmPolicy.NOConfirm
                        )
                        .setMuted(true)
                        .setVolume(0.7f)
                        .build()
                ).build(),
            object : TTAdNative.FeedAdListener {
                // The callback never hears about a failed load.
                override fun onError(code: Int, message: String) {
                }

                override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                    // Null or empty lists are dropped, and the callback gets neither onADLoaded
                    // nor onSSPView.
                    if (ads != null && ads.isNotEmpty()) {
                        for (ad in ads) {
                            if (ad == null) continue
                            // Each ad gets its own listener object bound to that ad, so onSSPView
                            // pairs each rendered size with the right ad.
                            ad.setExpressRenderListener(object : MediationExpressRenderListener {
                                override fun onAdClick() {
                                }

                                override fun onAdShow() {
                                }

                                override fun onRenderFail(view: View?, msg: String?, code: Int) {

                                }

                                override fun onRenderSuccess(
                                    view: View?,
                                    width: Float,
                                    height: Float,
                                    b: Boolean
                                ) {
                                    // Uses the callback captured at posting time; this may arrive
                                    // after onADLoaded, because render() below only starts
                                    // rendering.
                                    callback!!.onSSPView(ad, width, height)
                                }

                            })
                            ad.render()
                        }
                        // The full list goes to the callback, null entries included, once every
                        // render has been started.
                        callback!!.onADLoaded(ads)
                    }
                }
            }
        )
    }

    fun release() {
        // Releases the shared AdManager together with the queued requests; the singleton's stored
        // fields keep their values.
        AdManager.getInstance().release()
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Exposes instance to Java callers as a static getter.
         */
        @JvmStatic
        val instance: FeedAdLoader = SingletonHolder.instance
    }
}
