package ads.util

object Config {
    /** Width in dp that feed ads are rendered at. */
    const val EXPRESS_WIDTH = 300
}
