/*
 * Callback that receives the position of an item to remove.
 */
package ir.evsalia.stickyHeader.listeners;

public interface OnRemoveListener {
    public void onRemove(int position);
}
