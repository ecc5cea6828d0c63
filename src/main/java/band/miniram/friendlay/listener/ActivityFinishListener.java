/*
 * Callback asking the implementer to finish activities, identified by a Class argument.
 */
package band.miniram.friendlay.listener;

public interface ActivityFinishListener
{
	void onCallFinshActivities(Class<?> classType);
}
