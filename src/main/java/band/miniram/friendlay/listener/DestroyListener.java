/*
 * Single no-argument callback, onCallDestroy, signalled when a destroy event happens.
 */
package band.miniram.friendlay.listener;

public interface DestroyListener
{
	void onCallDestroy();
}
