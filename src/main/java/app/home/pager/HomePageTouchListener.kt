/*
 * TouchGestureListener subclass with no members; it passes only the context upward.
 */
package app.home.pager

import android.content.Context
import app.util.ui.TouchGestureListener

class HomePageTouchListener(fragment: HomePagerFragment, context: Context) : TouchGestureListener(context)
