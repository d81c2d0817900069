/*
 * Accept and reject callbacks sharing one signature: a command hash code with version, package and
 * keys strings.
 */
package app.version;

public interface ResultCallback {
    void onAccept(int cmdHashCode, String version, String pkg, String keys);

    void onReject(int cmdHashCode, String version, String pkg, String keys);
}
