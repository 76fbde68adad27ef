/*
 * Adapts a View click listener to an IntClickCallback: the position fixed at construction is
 * passed along with the clicked view on every click.
 */
package io.moreless.tide2.listener;

import android.view.View;

public final class IntClickListener implements View.OnClickListener {
    final IntClickCallback callback;
    final int position;
    
    public IntClickListener(IntClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }
    
    @Override public void onClick(View v) {
        callback.onClicked(position, v);
    }
    
    public interface IntClickCallback {
        void onClicked(int position, View view);
    }
}
