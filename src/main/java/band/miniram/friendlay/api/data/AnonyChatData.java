/*
 * Holds anonymous chat fields together with the four candy counters also parsed by candy requests.
 */
package band.miniram.friendlay.api.data;

public class AnonyChatData {
	public String seq_no;
	public String anony_match_no;
	public String has_chat;
	public String anony_chat;
	
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;
}
