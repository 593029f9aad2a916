/*
 * Returns string resources by id through the application-wide context.
 */
package ads.util

import com.tordatec.baselibrary.applications.BaseApplication

object ResourceUtils {
    fun getString(id: Int): String = BaseApplication.getContext().getString(id)
}
