package ads.base

/**
 * Receives the ads that a feed request loaded, then each ad's size once it has rendered.
 */
interface FeedAdCallback<T> {
    fun onADLoaded(ads: List<T>)

    fun onSSPView(ad: T, width: Float, height: Float)
}
