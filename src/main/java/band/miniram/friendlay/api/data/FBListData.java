/*
 * Plain holder for a user row; isCheck starts false until set.
 */
package band.miniram.friendlay.api.data;

public class FBListData {
	public String sort;
	public String user_key_other;
	public String mem_name;
	public String main_img_url;
	public boolean isCheck;
	public String band_key;
}
