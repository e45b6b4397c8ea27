/*
 * On click, pops the top entry off the owning ExportActivity's fragment back stack.
 */
package app.export.listeners

import android.view.View

class DialogDismissListener(
    private val owner: ExportErrorObserver
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.supportFragmentManager.popBackStack()
    }
}
