/*
 * Plain holder for one message row, with an isCheck flag starting false.
 */
package band.miniram.friendlay.api.data;

public class MessageListData {
	public String message_no;
	public String create_date;
	public String user_key_other;
	public String body;
	public String mem_name;
	public String main_image_url;

	public boolean isCheck;
}
