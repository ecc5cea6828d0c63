/*
 * Same fields as GenderData except band_key is a single string.
 */
package band.miniram.friendlay.api.data;

public class GenderData2 {
	public String mem_name;
	public String main_img_url;
	public String user_key_other;
	public String band_key;
	public boolean isClick;
}
