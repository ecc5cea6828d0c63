/*
 * Band row shown in BandDialog, where check holds "1" or "0".
 */
package band.miniram.friendlay.api.data;

public class BandData {
	public String band_key;
	public String name;
	public String cover_image_url;
	public String check;
	public String post_check = "";
}
