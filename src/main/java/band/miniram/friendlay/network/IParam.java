/*
 * Shared string constants: the JSON keys for the reply's error fields, the device name sent with
 * each request, and the request paths of the API calls. Interface fields are implicitly public
 * static final, so implementers read them unqualified; AbstractResource uses DEVICE in
 * setCommonParams and uses ERROR_MSG and ERROR_CODE in setResponseContent.
 */
package band.miniram.friendlay.network;

public interface IParam {

	/**
	 * Key whose value setResponseContent stores as the error code. The value "token_error", in any
	 * letter case, triggers the login-token dialog.
	 */
	String ERROR_CODE="err_code";
	/**
	 * Key of the reply's error message. A non-empty value marks the reply as failed.
	 */
	String ERROR_MSG="err_msg_body";
	/**
	 * Paths in this form start with a slash and have no file extension.
	 */
	String DOMAIN="/get_domain";
	String MEMBER_JOIN="/set_join";
	String MEMBER_JOIN_ID_CHECK="/get_dup_id";
	String MEMBER_NICKNAME_CHECK="/get_dup_nickname";
	String MEMBER_LOGIN="/set_login";
	String MEMBER_LOGOUT="/set_logout";
	String GET_AUTH_RESULT="/get_auth_result";
	String SET_AUTH_RESULT="/set_auth_result";
	String GET_ARTICLE_UPDATE_LIST="/get_article_update_list";
	String GET_COMMENT_INFO ="/get_comment_info";
	String GET_ARTICLE_VIEW ="/get_article_view";
	String GET_REPORT_TEXT ="/get_report_text";
	String SET_ARTICLE_DEL ="/set_article_del";
	String SET_ARTICLE_MOD ="/set_article_mod";
	String SET_COMMENT_REPORT ="/set_comment_report";
	String SET_ARTICLE_REPORT ="/set_article_report";
	String SET_ARTICLE_NEW ="/set_article_new";
	String SET_ARTICLE_LIKE ="/set_article_like";
	String SET_DEVICE_ID="/set_device_id";
	/**
	 * From here on most names are file names ending in .php with no leading slash, though slash
	 * paths such as INIT, GET_SESSION and SET_PW_MOD are mixed in.
	 */
	String SET_PUSH_REG_ID="set_push_reg_id.php";
	String SET_LETTER_MEMBER_DELETE="set_letter_member_delete.php";
	String GET_LOCATION_ADDRESS ="get_location_address.php";
	String GET_LETTER_MEMBER_LIST ="get_letter_member_list.php";
	String SET_LETTER_DELETE ="set_letter_delete.php";
	String GET_LETTER_LIST_DESC ="get_letter_list_desc.php";
	String GET_LETTER_LIST ="get_letter_list.php";
	String GET_LETTER_COUNT ="get_letter_count.php";
	String SET_LETTER_NEW ="set_letter_new.php";
	String GET_LATTE_MATCHING ="get_latte_matching.php";
	String GET_STREAM_LIST ="get_stream_list.php";
	String SET_STREAM_LIKE ="set_stream_like.php";
	String SET_STREAM_SMILE ="set_stream_smile.php";
	String SET_SELFSTORY_NEW ="set_selfstory_new.php";
	String GET_USER_LIST ="get_user_list.php";
	String GET_SELFSTORY_LIST ="get_selfstory_list.php";
	String GET_PHOTO_DETAIL ="get_photo_detail.php";
	String GET_RANKING_LIST ="get_ranking_list.php";
	String GET_PROFILE_DETAIL ="get_profile_detail.php";
	String GET_MILEAGE ="get_pass_mileage_string.php";
	String SET_VISIT ="set_visit.php";
	String GET_WINK_MEMBER_LIST ="get_wink_member_list.php";
	String GET_PAY_LIST ="get_pay_list.php";
	String GET_NOTICE_LIST ="get_notice_list.php";
	String GET_NOTICE_DETAIL ="get_notice_detail.php";
	String GET_HOT_LIST ="get_hot_list.php";
	String GET_FACEBOOK_TEXT ="get_facebook_text.php";
	String SET_MID ="set_logout.php";
	String GET_MID ="get_mid.php";
	String GET_MEM_TYPE ="get_mem_type.php";
	String SET_IAP_VERIFY ="set_iap_verify.php";
	String SET_IAP_CUSTOM ="set_iap_custom.php";
	String GET_CORNER_CONFIG ="get_corner_config.php";
	String SET_CORNER_CONFIG ="set_corner_config.php";
	String GET_PRIVACY_PROTECT ="get_privacy_protect.php";
	String GET_SERVICE_RULE ="get_service_rule.php";
	String SET_MEMBER_DENY ="set_member_deny.php";
	/**
	 * INIT and GET_INIT are separate constants with different values, /get_init and get_init.php.
	 */
	String INIT ="/get_init";
	String SET_RESERVATION ="/set_reservation";
	String GET_SESSION ="/get_session";
	String GET_PHOTO_LIST ="get_photo_list.php";
	String SET_MAIN_PHOTO ="set_main_photo.php";
	String SET_MEMBER_NEW ="set_member_new.php";
	String GET_FIND_IDPW_AUTH_KEY ="get_find_idpw_auth_key.php";
	String SET_EMAIL_RECEIVE ="set_email_receive.php";
	String SET_PUSH ="set_push.php";
	String SET_PUSH_INTEREST ="set_push_interest.php";
	String SET_PUSH_STREAM ="set_push_stream.php";
	String SET_PUSH_WINK ="set_push_wink.php";
	String SET_PUSH_VISITOR ="set_push_visitor.php";
	String SET_PUSH_LETTER ="set_push_letter.php";
	String SET_HOLDBACK ="set_holdback.php";
	String GET_VISITOR_LIST ="get_visitor_list.php";
	String GET_MAIN_PHOTO ="get_main_photo.php";
	String GET_PROFILE_BRIEF ="get_profile_brief.php";
	String GET_FIND_IDPW_AUTH_CODE ="get_find_idpw_auth_code.php";
	String GET_COMPANY_LIST ="/get_company_list";
	String GET_MEMBER_CHECK ="get_member_check.php";
	String GET_NAME ="get_name.php";
	String SET_AUTH_CODE ="set_auth_code.php";
	String SET_NICK_MOD ="/set_nickname_mod";
	String SET_SELFSTORY_MOD ="set_selfstory_mod.php";
	String SET_WINK_NEW ="set_wink_new.php";
	String SET_INTEREST_NEW ="set_interest_new.php";
	String SET_PW_MOD ="/set_pw_mod";
	String GET_BADGE ="get_badge.php";
	String SET_PHOTO_MOD ="set_photo_mod.php";
	String GET_PUSH_BIT ="get_push_bit.php";
	String SET_INTEREST_DELETE ="set_interest_delete.php";
	String SET_PHOTO_NEW ="set_photo_new.php";
	String SET_WINK_DELETE ="set_wink_delete.php";
	String GET_INTEREST_LIST ="get_interest_list.php";
	String SET_SELFSTORY_DELETE ="set_selfstory_delete.php";
	String SET_NAME ="set_name.php";
	String SET_PASSWORD ="set_password.php";
	String SET_PHOTO_DELETE ="set_photo_delete.php";
	String SET_MAIL_AUTH ="/set_email_auth";
	String GET_INIT ="get_init.php";
	String SET_PROFILE_DETAIL ="set_profile_detail.php";
	

	String GET_AUTH_KEY ="get_auth_key.php";
	/**
	 * Sent as the device parameter by AbstractResource.setCommonParams on each request it builds.
	 */
	String DEVICE = "android";
	
}
