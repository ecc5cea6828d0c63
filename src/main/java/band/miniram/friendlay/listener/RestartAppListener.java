/*
 * Callback asking the implementer to restart the app, given a Class argument.
 */
package band.miniram.friendlay.listener;

public interface RestartAppListener
{
	void onCallRestartApp(Class<?> classType);
}
