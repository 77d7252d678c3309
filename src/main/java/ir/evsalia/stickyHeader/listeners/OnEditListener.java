/*
 * Callback that receives the position of an item to edit.
 */
package ir.evsalia.stickyHeader.listeners;

public interface OnEditListener {
    public void onEdit(int position);
}
