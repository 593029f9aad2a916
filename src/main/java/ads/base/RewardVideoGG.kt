package ads.base

/**
 * A reward video that loads and shows on startLoad; its listener hears the result on close.
 */
interface RewardVideoGG {
    fun startLoad(listener: RewardListener<*>?)

    fun dispose()

    interface RewardListener<T> {
        fun onRewardVideoGG(result: T)
    }
}
