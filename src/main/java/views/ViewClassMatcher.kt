/*
 * A single check of whether a possibly null view belongs to any wanted class.
 */
package views

import android.view.View

/**
 * Tells whether a view is of one of the classes looked for.
 */
interface ViewClassMatcher {
    fun matchesViewClass(view: View?): Boolean
}
