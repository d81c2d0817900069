/*
 * Callback pair for something being shown and then hidden.
 */
package app.fenlavik;

public interface PreviewListener {
    void onShow();

    void onHide();
}
