/*
 * Plain holder of strings describing another user, with no behaviour.
 */
package band.miniram.friendlay.api.data;

public class CanListData {
	public String user_key_other;
	public String mem_name;
	public String sort;
	public String main_img_url;
	public String band_keys;
}
