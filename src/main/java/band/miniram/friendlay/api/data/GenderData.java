/*
 * Holds a user row whose band keys come as an array.
 */
package band.miniram.friendlay.api.data;

public class GenderData {
	public String mem_name;
	public String main_img_url;
	public String user_key_other;
	public String[] band_key;
	public boolean isClick;
}
