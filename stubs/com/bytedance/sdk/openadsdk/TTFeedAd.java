package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

/**
 * Stand-in for the ad SDK's feed ad: render() succeeds at once, at the size the slot accepted, with
 * no view.
 */
public class TTFeedAd {
    private final float width, height;
    private MediationExpressRenderListener listener;

    TTFeedAd(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.listener = listener;
    }

    public void render() {
        listener.onRenderSuccess(null, width, height, true);
    }
}
