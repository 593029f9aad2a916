package ads.manager

/**
 * The ad module's shared manager. It holds nothing yet, so release() has nothing to free.
 */
object AdManager {
    @JvmStatic
    fun getInstance() = this

    fun release() {
    }
}
