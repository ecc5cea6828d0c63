/*
 * Plain holder of profile strings for another user plus a message number.
 */
package band.miniram.friendlay.api.data;

public class CandyOkData {
	public String gender;
	public String mem_name;
	public String area;
	public String birthday_year;
	public String main_img_url;
	public String fb_id_other;
	public String message_no;
}
