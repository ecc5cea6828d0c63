/*
 * Builds one shared set of user-facing texts, such as event-list labels, error dialogs, coupon and
 * inquiry screens, participation checks and friend-invitation rewards, in the language of the
 * device. The static accessor creates the only instance on first use, and its constructor calls
 * setMessageByLocale before returning. That method reads the default Locale and picks one branch
 * by language code, and by region as well for Chinese. The branch assigns the public String
 * fields, which callers then read directly. Calling setMessageByLocale again later reassigns the
 * fields in place for whatever locale is current at that moment.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

import java.util.Locale;

/**
 * Holds every user-visible message as a public field, filled from the device's default locale when
 * the single instance is built. There are four string sets: Korean, Japanese, Chinese (traditional
 * for Taiwan "tw", simplified for every other region), and English for every other language.
 */
public class APLanguage {
	
	/**
	 * Stays null until the first call to getAPListJsonParser. After that every caller shares this
	 * one object, so every screen reads the same field values and sees any later reassignment.
	 */
	private static APLanguage singletonObject;
	/**
	 * Lazy accessor that returns the shared instance. The context is only passed on to the
	 * constructor on the very first call, and any context given on later calls is ignored. If the
	 * device language changes after creation, the cached object keeps its old texts until
	 * setMessageByLocale is run again on it.
	 */
	public static APLanguage getAPListJsonParser(Context context){
		if(singletonObject==null){
			singletonObject = new APLanguage(context);
		}
		return singletonObject;
	}
	
	/**
	 * Private, so getAPListJsonParser is the only way to obtain an instance. The fields are filled
	 * here in the constructor, so the object is fully populated by the time the accessor hands it
	 * out.
	 */
	private APLanguage(Context context){
		setMessageByLocale();
	}

	/**
	 * Public, mutable fields that are read directly rather than through getters. Each one holds
	 * whatever the branch chosen by the last setMessageByLocale run assigned to it. A field that a
	 * branch does not assign keeps its previous value, which is null on the first run.
	 */
	public String refresh_string;
	public String offerWallTitle;
	public String offerwall_loading;
	public String please_waiting;
	/**
	 * The two halves carry their own spacing, trailing on rewardInfo1 and leading on rewardInfo2,
	 * so a value can be placed between them. For example, in the English set, rewardInfo1 + "100"
	 * + rewardInfo2 gives "Max 100 Reward!".
	 */
	public String rewardInfo1;
	public String rewardInfo2;
	public String openCampaignDetail;
	public String completeInfo;
	/**
	 * Generic failure text and the text for an empty campaign list, both shown in error dialogs
	 * alongside error_alert_close_btn.
	 */
	public String error_default;
	public String error_cannotJoinInfo;
	
	public String error_network_connection;
	public String error_alert_close_btn;
	public String error_campaign_complete_msg;
	/**
	 * Labels, validation messages and the success notice for the inquiry email form. The
	 * hint_email, hint_cs_contents and cs_notice fields further down belong to the same form.
	 */
	public String email_address;
	public String qa_request;
	public String send_email;
	public String email_form_error;
	public String no_message;
	public String send_success;
	public String error;
	
	/**
	 * Texts for checking whether a user has joined a campaign and for the outcome of that check.
	 */
	public String participate_check;
	public String no_history_about_participation;
	/**
	 * A sentence fragment rather than a full sentence. The Korean and Japanese texts are written
	 * to follow an item name, for example "를 획득하셨습니다!". The Chinese and English texts end in a
	 * space and are written to precede the name, for example "You have received ".
	 */
	public String success_to_get_item;
	public String loading;
	public String error_already_install;
	public String check_again;
	public String go_to_campaign_page;
	public String invalid_redirect_url;
	public String server_error_has_occurred;

	/**
	 * Contains HTML font markup and one %s placeholder. It therefore needs String.format with one
	 * argument, plus HTML-aware rendering, to display as intended. The placeholder sits before the
	 * verb in the Korean, Japanese and Chinese sets and after "You got " in the English one.
	 */
	public String item_obtain;
	public String reward_obatain_success;
	/**
	 * Ends with two <br/> tags, so when rendered as HTML, the condition text appended after it
	 * starts two lines lower.
	 */
	public String reward_condition;
	public String go_to_campaign;
	public String cancel;
	public String no_install;
	public String install_complete;
	public String invalid_user;
	public String please_excute_the_app;
	public String participate_info_title;
	public String app_description;
	public String install_check;
	public String already_facebook_fan;
	public String not_yet_facebook_fan;
	public String already_facebook_post;
	public String not_yet_facebook_post;
	public String already_twitter_follow;
	public String not_yet_twitter_follow;
	public String go_to_tstore;
	public String move;
	public String couponBox;
	public String couponNumber;
	public String no_coupon;
	public String copy_coupon;
	public String coupon_info;
	/**
	 * These texts differ by locale in ways that their names do not suggest. For example, checking
	 * is "Submit" in English but a plain confirm word in the other sets. Likewise, notice is
	 * "Notice" in English but the same confirm word in the other sets.
	 */
	public String checking;
	public String ok_button;
	public String notice;
	public String go_to_download_now_btn;
	public String check_execution_btn;
	public String check_installation_btn;
	public String go_to_participation_now_btn;
	public String check_participation_btn;
	public String give_one_item;
	public String customer_service;
	public String history_tab;
	public String email_tab;
	public String select_campaign;
	public String no_select_campaign;
	public String participation_info_message;
	/**
	 * Takes one %s argument through String.format. For example, formatting the English text with
	 * "Gold" gives "Gold delivered successfully".
	 */
	public String reward_info_message;
	/**
	 * Status labels for a reward: participate_complete means the reward is pending and
	 * send_reward_complete means it has been sent. Several translations pad these with spaces, and
	 * English uses " Pending " and " Complete ".
	 */
	public String participate_complete;
	public String send_reward_complete;
	public String fail_to_get_participation_history;
	/**
	 * Button text for the inquiry entry point. The star and the vertical bar are part of the
	 * literal in every language set.
	 */
	public String cs_button_text;
	public String hint_email;
	public String hint_cs_contents;
	public String etc;
	public String no_complete_history;
	public String loading_campaign_history;
	public String campaign_server_response_error;
	public String offer;
	public String social_offer;
	public String more_event;
	/**
	 * cs_notice1 in the Korean and English sets contains a \n line break, so it spans two lines in
	 * a view that honours newlines.
	 */
	public String cs_notice1;
	public String cs_notice2;
	
	/**
	 * Short labels for two campaign kinds, a link type and a coupon type. Each language set
	 * assigns both of them.
	 */
	public String linkType;
	public String couponType;
	
	/**
	 * Texts for the friend-invitation screens. socialParticipateInfo1 to socialParticipateInfo3
	 * are numbered "1." to "3." in their text and read as one sentence continued across the three
	 * steps, so they are meant to be shown in that order.
	 */
	public String inviteRewardTab;
	public String rankingRewardTab;
	public String showRanking;
	public String doCopy;
	public String socialParticipateInfo1;
	public String socialParticipateInfo2;
	public String socialParticipateInfo3;
	public String socialCaution;
	public String doCopySuccess;
	
	/**
	 * Parts of an invitation summary. For example, in the Korean set, total + " 3" + cntUnit reads
	 * as "총 3명", a total of three people. The English cntUnit is assigned no unit word.
	 */
	public String totalSuccessInvite;
	public String total;
	public String cntUnit;
	public String earned;
	public String earnedPerInvite;
	
	/**
	 * lastDeal is a short ending-soon badge. overseaOfferNoti is a confirmation prompt that ends
	 * in a question in every set.
	 */
	public String lastDeal;
	public String overseaOfferNoti;
	
	public String rewardIconTxt;
	
	
	
	/**
	 * Public, so it can be re-run on the existing instance. It reads Locale.getDefault at call
	 * time rather than at class load. Exactly one branch runs per call, and that branch assigns
	 * the fields for its language set.
	 */
	public void setMessageByLocale() {
		// 현재 디바이스의 언어 정보를 가져옵니다.
		Locale currentLocale = Locale.getDefault();
		// Locale.getLanguage gives the lowercase language code, for example "ko" for Korean. The
		// tests below use contains, so each one is a substring match on that code.
		String devLanguage = currentLocale.getLanguage();
		// Set only inside the Chinese branch, where it decides between the Taiwan and the
		// simplified texts. For every other language it stays null and is never read.
		String devCountry = null;
		// Assigned before the branches so every locale gets the same badge text.
		rewardIconTxt = " ★REWARD★ ";
 
		
		// The language tests are tried in order: Korean, then Japanese, then Chinese, and anything
		// else falls through to English. For example, "fr" and "de" both get the English texts.
		if (devLanguage.contains("ko")) {
			// 한국 로케일 적용
			refresh_string = "새로고침";
			offerWallTitle="이벤트";
			offerwall_loading="이벤트를 불러 오는 중입니다.";
			please_waiting = "잠시만 기다려 주세요.";
			rewardInfo1 = "최대 ";
			rewardInfo2 = " 보상!";
			openCampaignDetail = "상세보기";
			completeInfo="참여완료";
			error_default = "문제가 발생 했습니다. 다시 시도해 주세요.";
			error_cannotJoinInfo = "참여가능한 캠페인이 없습니다.";
			// Built from two literals that are joined at compile time. The first literal ends with
			// a space and the second begins with one, so the joined message has two spaces between
			// its sentences.
			error_network_connection = "네트워크 연결 중에 문제가 발생 했습니다. "
					+ " 모바일 네트워크 상태를 확인 해 주세요.";
			error_alert_close_btn = "닫기";
			error_campaign_complete_msg = "이미 참여 하셨습니다.";
			email_address = "회신 받을 이메일";
			qa_request = "문의 내용";
			send_email = "보내기";
			email_form_error = "메일 형식이 잘 못 되었습니다. 다시 입력해 주세요";
			no_message = "문의 내용을 입력해 주세요";
			send_success = "문의가 정상적으로 접수 되었습니다.";
			error ="오류 발생";
			participate_check="참여확인";
			no_history_about_participation="아직 캠페인에 참여하지 않았습니다";
			success_to_get_item="를 획득하셨습니다!";
			loading="로딩 중...";
			checking = "확인";
			error_already_install = "어플리케이션이 이미 설치되어 있습니다.";
			check_again = "다시 확인하기";
			go_to_campaign_page = "다시 참여하기";
			invalid_redirect_url = "잘못된 참여주소가 입력되었습니다.";
			server_error_has_occurred = "서버 에러가 발생하였습니다.";
			item_obtain="<font color='#ff8d6c'>%s</font> 획득!";
			reward_obatain_success="선물이 정상적으로 지급되었습니다.";
			reward_condition="적립 조건<br/><br/>";
			go_to_campaign = "참여하기";
			// The Korean cancel and ok_button literals include internal spaces between their
			// syllables, and the spacing is part of the displayed text.
			cancel = "닫 기";
			no_install = "아직 앱이 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?";
			install_complete = "정상적으로 아이템 지급 요청이 되었습니다. 네트워크 사정에 따라 아이템 지급은 최대 5분 까지 걸릴 수 있습니다.";
			invalid_user = "참여 대상자가 아닙니다.";
			please_excute_the_app = "아직 앱이 실행되지 않았습니다. 앱을 실행해 주세요.";
			participate_info_title = "참여 방법";
			app_description = "설명";
			install_check = "설치확인";
			already_facebook_fan = "이미 팬이시군요! 아쉽게도 이미 팬이신 분은 이벤트 참여가 불가능합니다.";
			not_yet_facebook_fan = "아직 '좋아요'를 누르지 않으셨습니다. 다시 확인해 주세요.";
			already_facebook_post = "이미 게시하기를 누르셨습니다. 아쉽게도 이미 게시하기를 누르신 분은 이벤트 참여가 불가능합니다.";
			not_yet_facebook_post = "아직 '게시하기'를 누르지 않으셨습니다. 다시 확인해 주세요.";
			already_twitter_follow = "이미 팔로잉 중이시네요! 아쉽게도 이미 팔로잉이신 분은 이벤트 참여가 불가능합니다.";
			not_yet_twitter_follow = "아직 팔로우 하지 않으셨습니다. 다시 확인해 주세요.";
			go_to_tstore = "T store 어플리케이션이 설치되어 있지 않습니다. T store 앱을 먼저 설치해 주세요.";
			move="이동";
			couponBox="쿠폰함";
			couponNumber="쿠폰번호 : ";
			no_coupon="사용가능한 쿠폰이 없습니다.";
			copy_coupon="쿠폰 번호가 복사되었습니다.";
			coupon_info="쿠폰 번호를 길게 누르시면 복사가 됩니다.";
			ok_button = "확  인";
			notice = "확인";
			go_to_download_now_btn = "지금 다운로드!";
			check_execution_btn = "실행 확인";
			check_installation_btn = "설치 확인";
			go_to_participation_now_btn = "참여하기 Go!";
			check_participation_btn = "참여 확인 하기";
			give_one_item = "참여한 모든 분들께 아래 아이템 중 하나를 드립니다.";
			customer_service = "고객센터";
			history_tab = "참여 이력";
			email_tab = "문의 하기";
			select_campaign = "문의할 이벤트를 선택해 주세요.";
			no_select_campaign = "문의할 이벤트가 선택되지 않았습니다.";
			participation_info_message = "아이템 지급은 네트워크 사정에 따라 최대 2시간 까지 소요 될 수 있습니다.";
			reward_info_message = "%s 지급 완료";
			participate_complete= "지급 대기";
			send_reward_complete = "  지급 완료  ";
			fail_to_get_participation_history = "참여 이력 정보 불러오기에 실패하였습니다. 다시 확인하시겠습니까?";
			cs_button_text = "★ 문의하기 | 아이템을 받지 못하셨나요?";
			hint_email = "이메일을 입력해 주세요.";
			hint_cs_contents="정확한 답변을 위해 상세내용을 입력해주세요.";
			etc = "기타 문의 사항";
			no_complete_history = "참여 이력이 없습니다.";
			loading_campaign_history = "참여 이력 조회중입니다. 잠시만 기다려 주세요...";
			campaign_server_response_error = "서버로 부터 응답이 늦어지고 있습니다. 잠시후 다시 확인해 주세요";
			offer="광고참여";
			social_offer="친구초대";
			more_event="더보기";
			cs_notice1="문의사항이 있으시면 이곳에 남겨주세요.\n빠른 시간 안에 답변을 드리도록 하겠습니다.";
			cs_notice2="수집된 개인정보(이메일주소)는 CS처리 및 문제 해결을 위해 사용되며, 일정기간 보관 후 삭제됩니다.";
			linkType="링크형";
			couponType="쿠폰형";
			
			inviteRewardTab = "초대보상";
			rankingRewardTab = "순위보상";
			showRanking = "순위보기";
			doCopy= "복사하기";
			socialParticipateInfo1 = "1.다양한 방법으로 친구들에게 앱을 소개합니다. 소개 글은 직접 편집해서 사용하실 수 있습니다.";
			socialParticipateInfo2 = "2.소개글의 설치링크를 통해 친구가 앱을 설치, 실행하면";
			socialParticipateInfo3 = "3.참여한 친구 수 만큼 아이템을 획득하게 됩니다.";
			socialCaution = "주의!친구초대는 앱을 소개하기 위한 서비스이므로 본인이 설치한 앱은 리워드 획득에서 제외됩니다.";
			doCopySuccess = "복사 되었습니다.";
			
			totalSuccessInvite = "초대성공 : ";
			total = "총";
			cntUnit = "명";
			earned = "획득";
			earnedPerInvite = "초대 건당";
			
			lastDeal="종료임박";
			overseaOfferNoti = "선택하신 광고는 해외 광고입니다. 과거 앱을 다운로드 받은 이력이 있다면 리워드가 지급되지 않습니다. 리워드 지급은 네트워크 사정에 따라 최대 2시간까지 소요될 수 있습니다. 계속 진행하겠습니까?";
			
		}else if(devLanguage.contains("ja")){
			// 일본 로케일
			refresh_string = "更新";
			offerWallTitle="イベント";
			offerwall_loading = "イベントページをローディング中です.";
			please_waiting = "しばらくお待ち下さい.";
			rewardInfo1 = "最大  ";
			rewardInfo2 = " 補償!";
			openCampaignDetail = "参加";
			completeInfo = "完了!";
			error_default = "問題が発生しました。もう一度起動してください.";
			error_cannotJoinInfo  = "参加可能なキャンペーンがありません.";
			error_network_connection = "ネットワーク接続エラー.";
			error_alert_close_btn = "閉じる";
			error_campaign_complete_msg = "既に参加しました.";
			email_address = "メールアドレス";
			qa_request = "お問い合わせ内容";
			send_email = "問い合わせる";
			email_form_error = "メール形式が間違っています。もう一度入力し直して下さい。";
			no_message = "お問い合わせ内容を入力してください。";
			send_success = "お問い合わせの受付が正常に完了しました。";
			error ="エラー発生";
			participate_check="参加(確認)";
			no_history_about_participation="下記の広告には参加してません";
			success_to_get_item="を獲得しました!";
			loading="ローディング中";
			checking = "確認";
			error_already_install = "該当のアプリは既にインストールされております。";
			check_again = "もう一度確認する";
			go_to_campaign_page = "再度参加する" ;
			invalid_redirect_url = "間違ったアドレスが入力されています。";
			server_error_has_occurred = "サーバーエラーが発生しました。";
			item_obtain="<font color='#ff8d6c'>%s</font> 獲得!";
			reward_obatain_success="プレゼントが正常に配布されました。";
			reward_condition="完了条件<br/><br/>";
			go_to_campaign = "イベントに進む";
			cancel = "閉じる";
			no_install = "まだアプリがインストールされてません。インストール画面に移動しますか?";
			install_complete = "正常にアイテム配布がリクエストされました。 ネットワーク事情によりアイテムの配布に最大5分程度かかります。";
			invalid_user = "参加対象ではありません。";
			please_excute_the_app = "まだアプリが起動されていません。アプリを起動してください。";
			participate_info_title = "参加方法";
			app_description = "説明";
			install_check = "インストール確認";
			already_facebook_fan = "あなたは既にファンですね!申し訳ございませんが、既にファンになられている方はイベント参加対象外です。";
			not_yet_facebook_fan = "まだ「いいね!」がクリックされておりません。確認をお願いします。";
			already_facebook_post = "既に「掲示する(ポスティングする・アップするなど)」をクリックされています。申し訳ございませんが、既にクリックをされている方はイベント参加対象外です。";
			not_yet_facebook_post = "まだ「掲示する(ポスティングする・アップするなど)」をクリックしてません。確認お願いします。";
			already_twitter_follow = "既にフォローされていますね。申し訳ございませんが、既にフォローされている方はイベント参加対象外です。";
			not_yet_twitter_follow = "まだフォローしてません。確認してください。";
			go_to_tstore = "T storeアプリがインストールされていません。T storeアプリを先にインストールして下さい。";
			move="移動";
			couponNumber="クーポン番号 : ";
			no_coupon="利用できるクーポンがありません。";
			copy_coupon="クーポン番号がコピーされました。";
			coupon_info="クーポン番号長押しでコピーできます。";
			ok_button = "確認";
			notice = "確認";
			go_to_download_now_btn = "いますぐダウンロード";
			check_execution_btn = "起動確認";
			check_installation_btn = "インストール確認";
			go_to_participation_now_btn = "イベントに進む";
			check_participation_btn = "参加ステータスを確認";
			give_one_item = "参加した全てのユーザーに下記の アイテムのうちのひとつを差し上げます。";
			customer_service = "カスタマーセンター";
			history_tab = "参加履歴";
			email_tab = "お問い合わせ";
			select_campaign = "お問い合わせの広告を選択してください。";
			no_select_campaign = "お問い合わせの広告が選択されていません。";
			participation_info_message = "広告の参加完了状態から補償配布完了まではネットワークの状況により最大2時間程度かかります。";
			reward_info_message = "%s 配布完了";
			participate_complete= "配布待機中です。";
			send_reward_complete = "  配布完了  ";
			fail_to_get_participation_history = "広告への参加が確認されませんでした。もう一度確認しますか？";
			cs_button_text = "★お問い合わせ＞アイテムを受け取れませんでしたか？";
			hint_email = "メールアドレス";
			hint_cs_contents="お問い合わせ内容を入力してください。";
			etc = "FAQ";
			no_complete_history = "広告への参加履歴がありません。";
			loading_campaign_history = "広告への参加履歴を確認しています。しばらくお待ちください。";
			campaign_server_response_error = "サーバーがビジー状態です。しばらくしてからもう一度確認してください。";
			offer="広告参加";
			social_offer="友達招待";
			more_event="もっと見る";
			cs_notice1="お問い合わせはこちらでお願いします。";
			cs_notice2="獲得した個人情報（メールアドレス）はCS処理及び問題解決のために使われ、一定期間保管後、削除します。";
			linkType="リンク型";
			couponType="クーポン型";
			
			inviteRewardTab = "招待報酬";
			rankingRewardTab = "順位報酬";
			showRanking = "順位を見る";
			doCopy= "コピーする";
			socialParticipateInfo1 = "1. 色々な方法で友達にアプリを紹介します。紹介の文句は自分で編集できます。";
			socialParticipateInfo2 = "2．紹介文句のインストールリンクを通じて友達がアプリをインストール、起動すると";
			socialParticipateInfo3 = "3．参加した友達の数ほどアイテムがゲットできます。";
			socialCaution = "注意！友達招待はアプリを紹介するためのサービスなので本人がインストールしたアプリはポイント獲得から除外されます。";
			doCopySuccess = "コピーしました。";
			
			totalSuccessInvite = "招待成功 : ";
			total = "総";
			cntUnit = "名";
			earned = "獲得";
			earnedPerInvite = "招待件当り";
			lastDeal="まもなく終了";
			overseaOfferNoti = "お選びの広告は海外広告です。過去にアプリをダウンロードした履歴がある場合、ポイントは付与できません。ポイント付与はネットワークの事情により最大2時間ほどかかります。続きますか。";
			
		}else if(devLanguage.contains("zh")){
			// getCountry gives an uppercase region code, or an empty string when the locale has
			// none, so the value is lowercased before comparison. Any region other than "tw",
			// including an empty one, takes the simplified set.
			devCountry =  (currentLocale.getCountry()).toLowerCase();
			// Simplified-character texts, used for every Chinese region except Taiwan. For
			// example, a "zh-CN" locale gives devCountry "cn", which takes this branch.
			if(!devCountry.equals("tw")){

				refresh_string = "更新";
				rewardInfo1 = "最大  ";
				rewardInfo2 = " 补偿!";
				offerWallTitle="活动";
				offerwall_loading = "活动页面加载中";
				please_waiting = " 请稍候";
				openCampaignDetail = "详细说明!";
				completeInfo = "完成参与!";
				error_default = "发生问题。请再次尝试。";
				error_cannotJoinInfo  = "没有可参与的广告行销活动";
				error_network_connection = "网络连接的过程发生问题。请再次确认网路状态。";
				error_alert_close_btn = "关闭";
				error_campaign_complete_msg = "您已经参与过了";
				
				email_address = "联络电子邮件";
				qa_request = "发问内容";
				send_email = "发问";
				email_form_error = "电子信件格式错误。请再输入一次";
				no_message = "请填写发问内容";
				send_success = "提问已正常传送。";
				error ="发生错误";
				participate_check="确认参加";
				no_history_about_participation="您尚未参与广告策划";
				success_to_get_item="您已获得 ";
				loading="加载中";
				checking = "确认";
				error_already_install = "您已成功安装应用程序";
				check_again = "请再次确认!" ;
				go_to_campaign_page = "再次参与" ;
				invalid_redirect_url = "您输入的地址有误";
				server_error_has_occurred = "服务器发生错误";
				item_obtain="<font color='#ff8d6c'>%s</font> 获得!";
				reward_obatain_success="礼物发放正常";
				reward_condition="累积条件<br/><br/>";
				go_to_campaign = "参与";
				cancel = "关闭";
				no_install = "您尚未安装App。要移动至安装页面吗?";
				install_complete = "道具给付要求显示正常。道具发放根据网络状况，最长可能需花费5分钟的时间。";
				invalid_user = "您不是参与对象。";
				please_excute_the_app = "您尚未执行App。请执行App。";
				participate_info_title = "参与办法";
				app_description = "说明";
				install_check = "确认安装";
				already_facebook_fan = "原来已经是粉丝了啊! 非常可惜，已经成为粉丝的人无法参与此次活动。";
				not_yet_facebook_fan = "您尚未按赞。请再次确认。";
				already_facebook_post = "您已经留言过了。非常可惜，已经留言过的人无法参与此次活动。";
				not_yet_facebook_post = "您尚未留言。请再次确认。";
				already_twitter_follow = "原来已经follow中了啊!非常可惜，已经follow中的人无法参与此次活动。";
				not_yet_twitter_follow = "您尚未follow。请再次确认。";
				go_to_tstore = "您尚未安装T store应用程式。请先安装T store App。";
				move = "移动";
				couponNumber= "礼券编号 : ";
				no_coupon="没有可使用的礼券。";
				copy_coupon="礼卷编号已复制。";
				coupon_info="长按礼券编号即可复制。";
				ok_button = "确认";
				notice = "确认";
				go_to_download_now_btn = "现在马上下载!";
				check_execution_btn = "确认执行";
				check_installation_btn = "确认安装";
				go_to_participation_now_btn = "参与 Go!";
				check_participation_btn = "参与确认";
				give_one_item = "将提供下列其中一个道具给参与的各位";
				customer_service = "用户中心";
				history_tab = "参与经历";
				email_tab = "提问";
				select_campaign = "请选择欲提问的活动";
				no_select_campaign = "您尚未选择欲提问的活动";
				participation_info_message = "广告参与完成至奖励发送的过程根据网络状况，最长可能花费2小时的时间";
				reward_info_message = "%s 已发放";
				participate_complete= " 发放中 ";
				send_reward_complete = " 已发放  ";
				fail_to_get_participation_history = "叫出参与经历情报失败。请问要再次确认吗?";
				cs_button_text = "★ 发问 | 您是否没有收到道具?";
				hint_email = "电子邮件";
				hint_cs_contents="请填写发问内容";
				etc = "其他问题";
				no_complete_history = "没有参与经历";
				loading_campaign_history = "参与经历查询中。请稍候。";
				campaign_server_response_error = "伺服器反应缓慢。请稍候再次确认。";
				offer="参加广告";
				social_offer="邀请朋友";
				more_event="查看更多…";
				cs_notice1="如有疑问请留在此，我们尽快给您答复。";
				cs_notice2="被收集的个人信息为CS处理与解决问题而使用，保存一定期间之后被删除。";
				linkType="链接型";
				couponType="优惠券型";
				
				inviteRewardTab = "添加补偿";
				rankingRewardTab = "竞争补偿";
				showRanking = "查看排行榜";
				doCopy= "复制";
				socialParticipateInfo1 = "1.将此APP用各种方式介绍给朋友。邀请文可以直接编辑。";
				socialParticipateInfo2 = "2.如果朋友通过邀请文中的链接下载并打开APP,";
				socialParticipateInfo3 = "3.您就按照被邀请的人数获得Item。";
				socialCaution = "注意！添加朋友是为了介绍APP的服务，本人所下载的APP不属给予补偿对象。";
				doCopySuccess = "已复制。";
				
				totalSuccessInvite = "添加成功 : ";
				total = "共";
				cntUnit = "名";
				earned = "获得";
				earnedPerInvite = "每次邀请";
				lastDeal="结束来临";
				overseaOfferNoti = "您所选择的广告为外国广告。如有过去下载APP的记录，不予补偿。给予补偿可能因网络状态而延长到2个小时。要进行下一步吗？";
				
			}else if(devCountry.equals("tw")){
				refresh_string = "更新";
				rewardInfo1 = "最多 ";
				rewardInfo2 = " 補償!";
				offerWallTitle="活動";
				offerwall_loading = "活動頁面載入中";
				please_waiting = "請稍候";
				openCampaignDetail = "詳細說明";
				completeInfo = "完成參與!";
				error_default = "發生問題。請再次嘗試。";
				error_cannotJoinInfo  = "沒有可參與的廣告行銷活動";
				error_network_connection = "網絡連接的過程發生問題。請再次確認網路狀態。";
				error_alert_close_btn = "關閉";
				error_campaign_complete_msg = "您已經參與過了";
				
				email_address = "聯絡電子信箱";
				qa_request = "提問內容";
				send_email = "提問";
				email_form_error = "電子信箱格式錯誤。請再輸入一次";
				no_message = "請填寫提問內容";
				send_success = "提問已正常傳送。";
				error = "發生錯誤";
				participate_check = "確認參加";
				no_history_about_participation = "您尚未參與廣告行銷活動";
				success_to_get_item = "您已獲得 ";
				loading = "載入中";
				checking = "確認";
				error_already_install = "您已成功安裝該應用程式";
				check_again = "請再次確認";
				go_to_campaign_page = "再次參與";
				invalid_redirect_url = "您輸入的地址有誤";
				server_error_has_occurred = "伺服器發生錯誤";
				item_obtain="<font color='#ff8d6c'>%s</font> 獲得!";
				reward_obatain_success="禮物發放正常";
				reward_condition="累積條件<br/><br/>";
				go_to_campaign = "參與";
				cancel = "關閉";
				no_install = "您尚未安裝App。要移動至安裝頁面嗎?";
				install_complete = "道具給付要求顯示正常。 道具發放根據網絡狀況，最長可能需花費5分鐘的時間。";
				invalid_user = "您不是參與對象。";
				please_excute_the_app = "您尚未執行App。請執行App。";
				participate_info_title = "參與辦法";
				app_description = "說明";
				install_check = "確認安裝";
				already_facebook_fan = "原來已經是粉絲了啊! 非常可惜，已經成為粉絲的人無法參與此次活動。";
				not_yet_facebook_fan = "您尚未按讚。請再次確認。";
				already_facebook_post = "您已經留言過了。非常可惜，已經留言過的人無法參與此次活動。";
				not_yet_facebook_post = "您尚未留言。請再次確認。";
				already_twitter_follow = "原來已經follow中了啊!非常可惜，已經follow中的人無法參與此次活動。";
				not_yet_twitter_follow = "您尚未follow。請再次確認。";
				go_to_tstore = "您尚未安裝T store應用程式。請先安裝T store App。";
				move = "移動";
				couponNumber="禮券編號 : ";
				no_coupon="沒有可使用的禮券。";
				copy_coupon="禮卷編號已複製。";
				coupon_info="長按禮券編號即可複製。";
				ok_button = "確認";
				notice = "確認";
				go_to_download_now_btn = "現在馬上下載!";
				check_execution_btn = "確認執行";
				check_installation_btn = "確認安裝";
				go_to_participation_now_btn = "參與 Go!";
				check_participation_btn = "參與確認";
				give_one_item = "將提供下列其中一個道具給參與的各位";
				customer_service = "用戶中心";
				history_tab = "參與經歷";
				email_tab = "提問";
				select_campaign = "請選擇欲提問的活動";
				no_select_campaign = "您尚未選擇欲提問的活動";
				participation_info_message = "廣告參與完成至獎勵發送的過程根據網絡狀況，最長可能花費2小時的時間";
				reward_info_message = "%s 已發放";
				participate_complete= " 發放中  ";
				send_reward_complete = " 已發放  ";
				fail_to_get_participation_history = "叫出參與經歷情報失敗。請問要再次確認嗎?";
				cs_button_text = "★ 提問 | 您是否沒有收到道具?";
				hint_email = "電子郵件";
				hint_cs_contents="請填寫提問內容";
				etc = "其他問題";
				no_complete_history = "沒有參與經歷";
				loading_campaign_history = "參與經歷查詢中。請稍候。";
				campaign_server_response_error = "伺服器反應緩慢。請稍候再次確認。";
				offer="參加廣告";
				social_offer="邀請朋友";
				more_event="查看\uf901多…";
				cs_notice1="如有疑問請\uf9cd在此，我們盡快給您答復。";
				cs_notice2="被收集的個人信息爲CS處理與解決問題而使用，保存一定期間之後被刪除。";
				linkType="鏈接型";
				couponType="優惠券型";
				
				inviteRewardTab = "添加補償";
				rankingRewardTab = "競爭補償";
				showRanking = "查看排\ufa08榜";
				doCopy= "複製";
				socialParticipateInfo1 = "1.將此APP用各種方式介紹給朋友。邀請文可以直接編輯。";
				socialParticipateInfo2 = "2.如果朋友通過邀請文中的鏈接下載並打開APP,";
				socialParticipateInfo3 = "3.您就按照被邀請的人數獲得Item。";
				socialCaution = "注意！添加朋友是爲了介紹APP的服務，本人所下載的APP\uf967屬給與補償對象。";
				doCopySuccess = "已複製。";
				
				totalSuccessInvite = "添加成功 : ";
				total = "共";
				cntUnit = "名";
				earned = "獲得";
				earnedPerInvite = "每次邀請";
				lastDeal="結束\uf92d臨";
				overseaOfferNoti = "您所選擇的廣告爲外國廣告。如有過去下載APP的記錄，不與補償。給與補償可能因網絡狀態而延長到2個小時。要進行下一步嗎？";
				
			}
		}else{
			// 영어 로케일 적용
			refresh_string = "Refresh";
			rewardInfo1 = "Max ";
			rewardInfo2 = " Reward!";
			offerWallTitle="Offerwall";
			offerwall_loading ="Loading events.";
			please_waiting = "Please Wait.";
			openCampaignDetail = "See details";
			completeInfo = "Participation complete!";
			// Contains a \n, so the generic error shows on two lines where newlines are honoured.
			error_default = "Problem has occurred. \nPlease try again.";
			error_cannotJoinInfo  = "There are no available campaigns.";
			error_network_connection = "Network error occurred. Please check your network connection.";
			error_alert_close_btn = "Close";
			error_campaign_complete_msg = "You have already participated in this campaign.";
			email_address = "Your email";
			qa_request = "Your question";
			send_email = "Submit";
			email_form_error = "Invalid email. Please enter again.";
			no_message = "Please enter your message.";
			send_success = "Your inqury is received";
			error ="Error";
			participate_check="Confirm";
			no_history_about_participation="You haven't participated in the campaign yet.";
			success_to_get_item="You have received ";
			loading="Loading...";
			checking = "Submit";
			error_already_install = "You have already installed the application.";
			check_again = "Try again!" ;
			go_to_campaign_page = "Participate again";
			invalid_redirect_url = "Wrong participation address";
			server_error_has_occurred = "Server error has occurred.";
			// Unlike the other sets, the English item_obtain puts its verb before the %s
			// placeholder, so the formatted item name ends the sentence.
			item_obtain="You got <font color='#ff8d6c'>%s</font>";
			reward_obatain_success="Your reward was successfully processed.";
			reward_condition="Reward Condition<br/><br/>";
			go_to_campaign = "Participate";
			cancel = "Close";
			no_install = "The application is not installed. Do you want to go to the installation page?";
			install_complete = "Your reward was delivered successfully. It may take up to 5 minutes to receive your reward depending on the network conditions.";
			invalid_user = "You are not eligible to participate in this campaign.";
			please_excute_the_app = "The application is not executed. Execute the application.";
			participate_info_title = "Reward Instruction";
			app_description = "Description";
			install_check = "Confirm";
			already_facebook_fan = "You are already a fan! If you are already a fan, you cannot participate in this campaign.";
			not_yet_facebook_fan = "You did not click 'LIKE' yet. Please confirm again.";
			already_facebook_post = "You already posted previously. You cannot participate in this campaign.";
			not_yet_facebook_post = "You haven't clicked 'post' yet. Please check again.";
			already_twitter_follow = "You are already a follower! If you are already a follower, you cannot participate in this campaign.";
			not_yet_twitter_follow = "You are not a follower. Please confirm again.";
			go_to_tstore = "Application for Tstore is not installed. Install the application first.";
			move = "Confirm";
			couponNumber="Coupon codes : ";
			no_coupon="No coupons available.";
			copy_coupon="Coupon codes copied to the clipboard.";
			coupon_info="Hold down the coupon codes to copy to the clipboard.";
			ok_button = "OK";
			notice = "Notice";
			go_to_download_now_btn = "Download now!";
			check_execution_btn = "Confirm execution";
			check_installation_btn = "Confirm installation";
			go_to_participation_now_btn = "Participate!";
			check_participation_btn = "Confirm participation";
			give_one_item = "All participants will receive one of the following items.";
			customer_service = "Customer Center";
			history_tab = "History";
			email_tab = "Inquiry";
			select_campaign = "Select the campaign regarding your inquiry";
			no_select_campaign = "The campaign is not selected.";
			participation_info_message = "After completing the campaign participation, it may take up to 2 hours for the reward to be delivered depending on your network situation.";
			reward_info_message = "%s delivered successfully";
			participate_complete= " Pending ";
			send_reward_complete = " Complete ";
			fail_to_get_participation_history = "Failed to fetch the participant history. Do you want to try again?";
			cs_button_text = "★ Contact Us | Haven't received your item?";
			hint_email = "email address";
			hint_cs_contents="Please enter your message.";
			etc = "Etc";
			no_complete_history = "You have not participated in any campaign yet";
			loading_campaign_history = "Your participation history is being inquired. Please wait";
			campaign_server_response_error = "Server is busy. Please try again.";
			offer="Offer";
			social_offer="Invite offer";
			more_event="Load More";
			cs_notice1="Leave your inquiry here.\nWe will get you as quickly as possible.";
			cs_notice2="Your e-mail address is stored and used for CS and troubleshooting purposes. The information will be deleted according to our privacy policy";
			
			// The English linkType and couponType are single words, shorter than the compound
			// labels used in the other language sets.
			linkType="Link";
			couponType="Coupon";
			
			inviteRewardTab = "Reward for Invitation";
			rankingRewardTab = "Reward for Rank";
			showRanking = "View rank";
			doCopy= "Copy";
			socialParticipateInfo1 = "1.Introduce this app to your friends in various ways. You can simply copy and paste it or create your own invitation.";
			socialParticipateInfo2 = "2.Once your friend installs and launches the app through the link you have sent";
			socialParticipateInfo3 = "3.you will recieve the reward as many rewards as your friends have participated.";
			socialCaution = "Note: This service is to introduce the app to your friends, so you will NOT receive the reward.";
			doCopySuccess = "Contents copied.";
			
			// The English totalSuccessInvite ends with ": " so that a count can be appended
			// directly. For example, appending "5" gives "Total Invitations : 5".
			totalSuccessInvite = "Total Invitations : ";
			total = "Total";
			cntUnit = "";
			earned = "received";
			earnedPerInvite = "per invitation";
			
			lastDeal = "Last chance";
			// Three literals joined with + at compile time, so the result is one constant string
			// with no separator added between the pieces.
			overseaOfferNoti = "You are about to participate in a non-IGAWorks powered ad. If you had downloaded the app before you will not recieve the reward. " +
							   "After completing the participation, it may take up to 2 hours to receive the reward depending on your network situation." +
							   "Do you want to proceed?";
		}
	}
}
