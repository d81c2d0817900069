/*
 * Receives status strings for the loading tip and the pull-to-refresh header.
 */
package app.interact;

public interface RefreshStateListener {
    void setTipText(String tipText);
    void setRefreshState(String refreshState);
}
