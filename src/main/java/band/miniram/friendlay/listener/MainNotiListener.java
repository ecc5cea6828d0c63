/*
 * Callback asking the implementer to open a detail view for an index and source.
 */
package band.miniram.friendlay.listener;

public interface MainNotiListener
{
	void onCallDetailView(int index , String from);
}
