/*
 * Callbacks for refreshing member info and for delivering an incoming chat message with its room
 * and count.
 */
package band.miniram.friendlay.listener;

public interface OnNewMessageListener
{
	void onMemInfoRefresh();
	void onNewMessage(String from, String message, String chatroom_id, String count, String name);
}
