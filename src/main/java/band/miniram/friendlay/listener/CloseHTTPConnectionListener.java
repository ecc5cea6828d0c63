/*
 * Single no-argument callback, onDisconnect, for reacting to a disconnection.
 */
package band.miniram.friendlay.listener;

public interface CloseHTTPConnectionListener
{
	void onDisconnect();
}
