/*
 * Receives height updates for the top loading area and the refresh content area.
 */
package app.interact;

public interface HeaderHeightListener {
    void setTopHeight(int topHeight);
    void setRefreshHeight(int contentHeight);
}
