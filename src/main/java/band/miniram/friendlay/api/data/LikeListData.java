/*
 * Plain holder for a like entry; isCancel starts false and cancel_deny_sec is kept as a string,
 * not a number.
 */
package band.miniram.friendlay.api.data;

public class LikeListData {
	public String user_key_other;
	public String anony_match_no;
	public String sort;
	public String mem_name;
	public String band_key;
	public String haschat;
	public String create_date;
	public String main_img_url;
	public String message;
	
	public boolean isCancel;
	public String cancel_deny_msg;
	public String cancel_deny_sec;
}
