/*
 * Loads a reward video ad for the activity, shows it once it is cached, and tells the listener
 * with one boolean whether a valid reward arrived. startLoad resets the reward state, marks a show
 * as pending and starts loadAd. The SDK's load and cache callbacks store the ad, and the cache
 * callbacks call showAd when a show is pending. showAd attaches an interaction listener that
 * records a valid reward and reports it when the ad closes. It reports false at once when there is
 * no ad or mediation is not ready.
 */
package ads.reward

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.tordatec.gg.R
import ads.base.RewardVideoGG
import ads.util.ResourceUtils

class RewardVideoAdLoader(private val activity: Activity) : RewardVideoGG {
    /**
     * Set by startLoad, and showAd and the close callback read it, so startLoad must run before
     * showAd.
     */
    lateinit var listener : RewardVideoGG.RewardListener<Boolean>
    private var adReady = false

    /**
     * Once startLoad sets it, it stays true, so any cache callback that follows calls showAd.
     */
    private var showPending = false

    /**
     * Holds the outcome of onRewardArrived until onAdClose reports it.
     */
    private var rewardEarned = false

    lateinit var mediaId: String

    var rewardVideoAd: TTRewardVideoAd? = null

    private var orientation = 1

    init {
        // The position id is read once from a string resource when the loader is constructed.
        mediaId = ResourceUtils.getString(R.string.reward_media_id)
    }

    override fun startLoad(listener : RewardVideoGG.RewardListener<*>?) {
        this.listener = listener as RewardVideoGG.RewardListener<Boolean>
        showPending = true
        // Cleared before loading, so a reward from an earlier show cannot carry into this one.
        rewardEarned = false
        loadAd()
    }

    override fun dispose() {
    }

    fun loadAd() {
        // A new AdNative is created from the activity on each load, so each startLoad issues a
        // fresh request.
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        // The slot carries the stored orientation and a fixed user id, reward amount and reward
        // name.
        adNative.loadRewardVideoAd(
            AdSlot.Builder().setCodeId(mediaId).setUserID("rewardTestId")
                .setOrientation(orientation)
                .setMediationAdSlot(
                    MediationAdSlot.Builder().setRewardAmount(2000).setRewardName("rewardname")
                        .build()
                ).build(), object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    // After an error no show happens and the listener is not called.
                    adReady = false
                    Toast.makeText(activity, "load fail", Toast.LENGTH_SHORT).show()
                }

                // This overload receives no ad. It shows whatever onRewardVideoAdLoad stored
                // earlier; if that is still null, the listener hears no reward.
                override fun onRewardVideoCached() {
                    adReady = true
                    Toast.makeText(activity, "load video cached", Toast.LENGTH_SHORT).show()
                    if (showPending) {
                        showAd()
                    }
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    adReady = true
                    // Stores the ad without showing it; display waits for a cache callback.
                    rewardVideoAd = ad
                    Toast.makeText(activity, "load success", Toast.LENGTH_SHORT).show()
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                    adReady = true
                    Toast.makeText(activity, "load video cached params", Toast.LENGTH_SHORT).show()
                    // Stores this ad before calling showAd, so showAd uses it rather than one
                    // stored earlier.
                    rewardVideoAd = ad
                    if (showPending) {
                        showAd()
                    }
                }
            })
    }

    fun showAd() {
        val ad = rewardVideoAd
        if (ad != null) {
            // If mediation is not ready, the listener hears no reward.
            if (!ad.mediationManager.isReady) return listener.onRewardVideoGG(false)

            ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    Toast.makeText(activity, "adShow", Toast.LENGTH_SHORT).show()
                }

                override fun onAdVideoBarClick() {
                    Toast.makeText(activity, "adclick", Toast.LENGTH_SHORT).show()
                }

                override fun onAdClose() {
                    Toast.makeText(activity, "adclose", Toast.LENGTH_SHORT).show()
                    // Reports only after the ad closes: a valid onRewardArrived followed by close
                    // gives true, and closing without a valid reward gives false.
                    listener.onRewardVideoGG(rewardEarned)
                    // Reset so the next show starts from false.
                    rewardEarned = false
                }

                override fun onVideoComplete() {
                    Toast.makeText(activity, "onVideoComplete", Toast.LENGTH_SHORT).show()
                }

                override fun onVideoError() {
                    Toast.makeText(activity, "onVideoError", Toast.LENGTH_SHORT).show()
                }

                override fun onRewardArrived(
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?
                ) {
                    Toast.makeText(activity, "onRewardArrived", Toast.LENGTH_SHORT).show()
                    // Set only when the reward is valid.
                    if (isRewardValid) rewardEarned = true
                }

                override fun onSkippedVideo() {
                    Toast.makeText(activity, "onSkippedVideo", Toast.LENGTH_SHORT).show()
                }

                override fun onRewardVerify(
                    rewardVerify: Boolean, rewardAmount: Int, rewardName: String?,
                    errorCode: Int, errorMsg: String?
                ) {
                }
            })

            // Shows in the loader's activity; the outcome reaches the listener only through
            // onAdClose above.
            ad.showRewardVideoAd(
                activity
            )
        } else {
            // With no stored ad, the listener gets false at once.
            listener.onRewardVideoGG(false)
        }
    }
}
