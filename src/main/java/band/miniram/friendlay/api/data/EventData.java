/*
 * Plain holder for an event entry; is_new defaults to false.
 */
package band.miniram.friendlay.api.data;

public class EventData {
	public String type;
	public String event_no;
	public String title;
	public String url;
	public String create_date;
	public boolean is_new;
}
