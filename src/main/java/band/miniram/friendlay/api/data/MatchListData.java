/*
 * Plain holder for a match row; both new-flags start false until set.
 */
package band.miniram.friendlay.api.data;

public class MatchListData {
	public String user_key_other;
	public String match_no;
	public String sort;
	public String mem_name;
	public String message;
	public String create_date;
	public String main_img_url;
	public boolean is_new;
	
	public boolean is_new_chat;
}
