/*
 * Wraps a fixed position and a ClickAction callback as a View click listener. Each click forwards
 * the stored position and the clicked view to onItemClick, so one callback can serve many
 * positions.
 */
package app.ui.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final int position;
    public final PositionClickListener.ClickAction listener;

    public PositionClickListener(PositionClickListener.ClickAction listener, int position) {
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.onItemClick(this.position, view);
    }

    public interface ClickAction {
        void onItemClick(int position, View view);
    }
}
