/*
 * Plain holder for hint rows; chat_candy is the one int field, the rest are strings.
 */
package band.miniram.friendlay.api.data;

public class HintListData {
	public String seq_no;
	public String result_code;
	public String anony_match_no;
	public String message;
	public String create_date;
	public String haschat;
	public String sort;

	public String anony_chat;
	public String chat_msg;
	public int chat_candy;
	public String no_result_msg;
}
