/*
 * Holds one chat letter plus display state. Fields with initial values start non-null: chat_no and
 * client_key as empty strings, isSended as "1" and isAnimImg as "0"; the rest start null or false.
 */
package band.miniram.friendlay.api.data;

public class LetterData {
	public String user_key;
	public String match_no;
	public String chat_no = "";
	public String chat_body;
	public String create_date;
	public String is_read;
	public String letter_key;
	public String mem_name;
	public String main_img_url;
	public String client_key = "";

	public String mine;
	public String timestamp;
	public boolean isReaded;

	public String l_hour;
	public String f_date;
	public boolean topDateCheck;
	public String warn_str;

	public String isSended = "1";
	public boolean isSmallProgress;
	public String isAnimImg = "0";
}
