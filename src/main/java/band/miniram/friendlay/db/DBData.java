package band.miniram.friendlay.db;

/**
 * 기본 설정 정보를 저장하는 변수 집합
 *
 */

public class DBData {

	/**
	 * Plain field holder with no logic. event_show and gender_show start as empty strings, every
	 * other field as null.
	 */
	public String user_key; // 회원 유니크키
	public String session_key; // 세션키
	public String name; // USER_NAME
	public String my_image; // USER_IMAGE
	public String save_time; // 로거인 성공한 시각
	public String event_no;
	public String api_server_url;
	public String band_token;//밴드토큰
	public String isLogin;//로그인 정보
	public String event_show = "";//미노출 광고팝업 이미지주소
	public String gender_show = "";//성별 노출 정보
	public String band_auth_time; //자동 밴드 토큰 업데이트 시간
	public String ad_time;//광고팝업 마지막 노출 시간
}
