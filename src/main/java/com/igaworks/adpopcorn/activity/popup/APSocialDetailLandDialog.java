/*
 * Shows one social invite campaign as a translucent, untitled dialog in a landscape layout, with
 * every view built in code. The constructor prepares the shared rounded backgrounds, sized by
 * scaleFactor. onCreate then copies values from the two models into fields (initModelInfo), builds
 * the layout (initLayout), and selects the invite tab. Layout runs top bar → horizontal scroll
 * view → left and right panes, which makeContentsView fills. When the detail model reports
 * ranking, extra tabs swap the reward counters for a reward image and a ranking button. That
 * button sends an asynchronous request whose answer comes back through onNetResponseListener. The
 * copy buttons write text to the system clipboard.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;
import com.igaworks.adpopcorn.cores.campaign.APAsyncTaskController;
import com.igaworks.adpopcorn.cores.campaign.APCampaignResultModel;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.common.APListImageDownloader;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.cores.listview.model.APSocialCampaignDetailModel;
import com.igaworks.adpopcorn.cores.listview.model.APSocialCampaignModel;
import com.igaworks.adpopcorn.interfaces.IAPNetEventListener;
import com.igaworks.util.RecycleUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * A Dialog that is also the IAPNetEventListener it passes to APAsyncTaskController, so the ranking
 * response returns to onNetResponseListener on this same instance.
 */
public class APSocialDetailLandDialog extends Dialog implements IAPNetEventListener {
	
	private Context context;
	private APSocialCampaignModel model;
	private APSocialCampaignDetailModel detailModel;
	private APLanguage apLanguage;
	/**
	 * Created on the first ranking request and reused by later ones.
	 */
	private APAsyncTaskController controller;
	/**
	 * Built or reused in makeNetworkingProgressDialog; dismissProgressDialog sets it back to null
	 * after hiding it.
	 */
	private ProgressDialog loadingProgDialog;
	
	/**
	 * Multiplier from ApDisplaySetterForXHigh applied to every pixel size in this class; with a
	 * factor of 0.5, a 720 width becomes 360 px and an 8 radius becomes 4.
	 */
	private double scaleFactor;
	
	/**
	 * Holds the left and right panes side by side so the user can scroll between them.
	 */
	private HorizontalScrollView hsv;
	private LinearLayout inviteLeftLl;
	private LinearLayout inviteRightLl;
	/**
	 * The two tab views exist only when rankingRewardType is true and stay null otherwise, which
	 * is why changeActiveTab checks the flag first.
	 */
	private TextView inviteTabTv;
	private TextView rankingTabTv;
	/**
	 * Always created. In ranking mode it sits on top of rewardImagesLl inside a FrameLayout, and
	 * the tabs toggle between the two layers.
	 */
	private LinearLayout rewardLayout;
	/**
	 * Created only in ranking mode; changeActiveTab touches it only under the same flag.
	 */
	private LinearLayout rewardImagesLl;
	
	/**
	 * Always created; visible only in ranking mode, and there only while the ranking tab is
	 * active.
	 */
	private TextView showRankBtn;

	/**
	 * Pressed and normal button backgrounds. The same two instances are wrapped by all three
	 * StateListDrawables below.
	 */
	private GradientDrawable btnNormalBg;
	private GradientDrawable btnPressedBg;
	private StateListDrawable showRankBtnDrawable;
	private StateListDrawable copyBtnDrawable1;
	private StateListDrawable copyBtnDrawable2;
	private GradientDrawable darkblueBg;
	/**
	 * Backgrounds for the selected and unselected tab; changeActiveTab swaps them between
	 * inviteTabTv and rankingTabTv.
	 */
	private GradientDrawable landSelBg;
	private GradientDrawable landUnSelBg;
	private GradientDrawable promotingMsgBg;
	
	
	
	/**
	 * Every string below starts empty and is overwritten in initModelInfo with whatever the models
	 * return.
	 */
	private String socialCampaignName = "";
	private String socialIconURL = "";
	private String campaignItemRewardInfo = "";
	private String socialListDesc = "";
	private String platform = "";
	private String auth = "";
	private String period = "";
	private String desc = "";
	
	private String promotingContent = "";
	private String promotingMsg = "";
	
	private String rewardImgURL = "";
	
	private String earnedRewardQuantity = "";
	private String rewardUnit = "";
	/**
	 * If maxCnt is below 1, the invite line shows only the count with no "(n/max)" suffix.
	 */
	private int invitedCnt;
	private int maxCnt;
	/**
	 * Code 1 and code 2 select the link or coupon label prefix; any other value leaves the social
	 * type line empty.
	 */
	private int socialTypeCode;
	
	/**
	 * Read from detailModel.getHasRanking(). It decides whether the tabs, the ranking button and
	 * the reward image layer exist or are shown.
	 */
	private boolean rankingRewardType;
	
	/**
	 * Tab identifiers passed to changeActiveTab; any other value there is ignored.
	 */
	private final int INVITE_TAB = 0;
	private final int RANKING_TAB = 1;
	
	private APLog apLog = new APLog();
	private String TAG = "APSocialDetailLandDialog";
	/**
	 * Reassigned on every showMyRanking call, depending on the IS_DEV flag.
	 */
	private String social_ranking_url;
	
	/**
	 * Only stores its inputs and prepares drawables; no views are built until onCreate, so the
	 * fields the layout reads are filled there.
	 */
	public APSocialDetailLandDialog(Context context, APSocialCampaignModel model, APSocialCampaignDetailModel detailModel, APLanguage apLanguage) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.model = model;
		this.detailModel = detailModel;
		this.apLanguage = apLanguage;
		this.scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);
		
		int rad;
		
		// Corner radius in pixels, for example 8 * 1.5 = 12. The eight-entry radii array is four
		// x/y pairs, one per corner, so all corners round equally.
		rad = (int) (8 * scaleFactor);
		this.btnNormalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff7bb833, 0xff7bb833 });
		this.btnNormalBg.setShape(GradientDrawable.RECTANGLE);
		this.btnNormalBg.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
		this.btnNormalBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Stroke width is a fixed 2 px and is not scaled.
		this.btnNormalBg.setStroke(2, Color.parseColor("#60aa09"));
		
		this.btnPressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff609d19, 0xff609d19 });
		this.btnPressedBg.setShape(GradientDrawable.RECTANGLE);
		this.btnPressedBg.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
		this.btnPressedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.btnPressedBg.setStroke(2, Color.parseColor("#477b06"));
		
		// Order matters: a StateListDrawable uses the first entry whose states match. The empty
		// state set matches everything, so it must be added after the pressed entry or the pressed
		// look would never appear.
		this.showRankBtnDrawable = new StateListDrawable();
		this.showRankBtnDrawable.addState(new int[] { android.R.attr.state_pressed }, btnPressedBg);
		this.showRankBtnDrawable.addState(new int[] {}, btnNormalBg);
		
		// Each copy button gets its own StateListDrawable, but all of them wrap the same two
		// gradient instances.
		this.copyBtnDrawable1 = new StateListDrawable();
		this.copyBtnDrawable1.addState(new int[] { android.R.attr.state_pressed }, btnPressedBg);
		this.copyBtnDrawable1.addState(new int[] {}, btnNormalBg);
		
		this.copyBtnDrawable2 = new StateListDrawable();
		this.copyBtnDrawable2.addState(new int[] { android.R.attr.state_pressed }, btnPressedBg);
		this.copyBtnDrawable2.addState(new int[] {}, btnNormalBg);
		
		rad = (int) (8 * scaleFactor);
		this.darkblueBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff383d47, 0xff383d47 });
		this.darkblueBg.setShape(GradientDrawable.RECTANGLE);
		this.darkblueBg.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
		this.darkblueBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		this.landSelBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });
		this.landSelBg.setShape(GradientDrawable.RECTANGLE);
		this.landSelBg.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
		this.landSelBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.landSelBg.setStroke(2, Color.parseColor("#ffffff"));
		
		this.landUnSelBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff7bb833, 0xff7bb833 });
		this.landUnSelBg.setShape(GradientDrawable.RECTANGLE);
		this.landUnSelBg.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
		this.landUnSelBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.landUnSelBg.setStroke(2, Color.parseColor("#ffffff"));
		
		// The promoting message box uses a larger radius, 10 * scaleFactor, than the 8 used above.
		rad = (int) (10 * scaleFactor);
		this.promotingMsgBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });
		this.promotingMsgBg.setShape(GradientDrawable.RECTANGLE);
		this.promotingMsgBg.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
		this.promotingMsgBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.promotingMsgBg.setStroke(2, Color.parseColor("#ea3a08"));
	}

	/**
	 * The order is required: initModelInfo fills the fields that initLayout reads, and
	 * changeActiveTab runs last because it needs the tab views, rewardLayout, showRankBtn and
	 * rewardImagesLl to exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window attributes. It sets only the dim-behind flag at
		// half strength.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;

		getWindow().setAttributes(lpWindow);
		initModelInfo();
		
		setContentView(initLayout());
		changeActiveTab(INVITE_TAB);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
	
	/**
	 * The list-level model supplies title, icon, reward summary, description, auth and platform.
	 * The detail model supplies period, counts, earned reward, promoting texts, type code, ranking
	 * flag and reward image URL.
	 */
	private void initModelInfo() {
		this.socialCampaignName = model.getTitle();
		this.socialIconURL = model.getIconImgUrl();
		this.campaignItemRewardInfo = model.getCampaignRewardInfo();
		this.socialListDesc = model.getDesc();
		
		this.auth = model.getAuth();
		this.platform = model.getPlatform();
		
		this.period = detailModel.getPeriod();
		this.desc = detailModel.getDesc();
		this.invitedCnt = detailModel.getInvitedCnt();
		this.maxCnt = detailModel.getMaxCnt();
		this.earnedRewardQuantity = detailModel.getEarnedRewardQuantity();
		this.rewardUnit = detailModel.getRewardUnit();
		
		this.promotingContent = detailModel.getPromotingContent();
		this.promotingMsg = detailModel.getPromotinMsg();
		this.socialTypeCode = detailModel.getTypeCode();
		
		this.rankingRewardType = detailModel.getHasRanking();
		this.rewardImgURL = detailModel.getRewardImgURL();
	}
	
	/**
	 * The root is horizontal, with the top bar column at 280 * scaleFactor on the left and the
	 * scroll view filling the rest. Inside the scroll view, hsvLl lines up the left pane (720), a
	 * 2 px grey divider and the right pane (720).
	 */
	private View initLayout() {
		LinearLayout dialogLayout = new LinearLayout(context);
		LayoutParams dialogViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialogLayout.setLayoutParams(dialogViewParams);
		dialogLayout.setOrientation(LinearLayout.HORIZONTAL);
		dialogLayout.setBackgroundColor(Color.WHITE);
		
		hsv = new HorizontalScrollView(context);
		hsv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Fill-viewport stretches the scroll content to at least the viewport width when it would
		// otherwise be narrower.
		hsv.setFillViewport(true);
		
		LinearLayout hsvLl = new LinearLayout(context);
		hsvLl.setLayoutParams(new FrameLayout.LayoutParams((int) (720 * scaleFactor), FrameLayout.LayoutParams.FILL_PARENT));
		hsvLl.setOrientation(LinearLayout.HORIZONTAL);
		hsvLl.setBackgroundColor(Color.parseColor("#ffffff"));
		
		inviteLeftLl = new LinearLayout(context);
		FrameLayout.LayoutParams pLParams = new FrameLayout.LayoutParams((int) (720 * scaleFactor), FrameLayout.LayoutParams.MATCH_PARENT);
		inviteLeftLl.setOrientation(LinearLayout.VERTICAL);
		inviteLeftLl.setBackgroundColor(Color.parseColor("#ffffff"));
		inviteLeftLl.setLayoutParams(pLParams);
		
		inviteRightLl = new LinearLayout(context);
		FrameLayout.LayoutParams pRParams = new FrameLayout.LayoutParams((int) (720 * scaleFactor), FrameLayout.LayoutParams.MATCH_PARENT);
		inviteRightLl.setOrientation(LinearLayout.VERTICAL);
		inviteRightLl.setBackgroundColor(Color.parseColor("#ffffff"));
		inviteRightLl.setLayoutParams(pRParams);
		
		LinearLayout dividerLl = new LinearLayout(context);
		dividerLl.setBackgroundColor(Color.parseColor("#ccc9c9"));
		dividerLl.setLayoutParams(new LayoutParams(2, LayoutParams.MATCH_PARENT));
		
		hsvLl.addView(inviteLeftLl);
		hsvLl.addView(dividerLl);
		hsvLl.addView(inviteRightLl);
		
		hsv.addView(hsvLl);
		
		dialogLayout.addView(makeTopBar());
		dialogLayout.addView(hsv);
		
		// Must run after both panes exist, because it adds its views straight into inviteLeftLl
		// and inviteRightLl.
		makeContentsView();
		
		return dialogLayout;
	}
	
	/** Contents View ----------------------------------------------------------------------- **/
	private View makeTopBar() {
		LinearLayout topBarLayout = new LinearLayout(context);
		LayoutParams landTopBarParams = new LayoutParams((int) (280 * scaleFactor), LayoutParams.MATCH_PARENT);
		topBarLayout.setLayoutParams(landTopBarParams);
		topBarLayout.setBackgroundColor(Color.parseColor("#7bb833"));
		topBarLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout topBarTitleLl = new LinearLayout(context);
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (94 * scaleFactor));
		rowParams.topMargin = (int) (20 * scaleFactor);
		rowParams.leftMargin = (int) (18 * scaleFactor);
		topBarTitleLl.setLayoutParams(rowParams);
		topBarTitleLl.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView closeImageButton = new ImageView(context);
		// The icon is read as a resource from the class loader, not from Android resources. The
		// stream is closed right after decoding, and if decoding yields null the ImageView is left
		// empty.
		InputStream closeStream = this.context.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/ic_back.png");
		Bitmap closeImage = BitmapFactory.decodeStream(closeStream);
		closeResourceStream(closeStream);
		if (closeImage != null) {
			closeImageButton.setImageBitmap(closeImage);
		}
		
		LayoutParams closeParams = new LayoutParams((int) (56 * scaleFactor), (int) (56 * scaleFactor));
		closeParams.rightMargin = (int) (16 * scaleFactor);
		closeImageButton.setLayoutParams(closeParams);
		closeImageButton.setScaleType(ScaleType.FIT_XY);
		
		closeImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				APSocialDetailLandDialog.this.dismiss();
			}
		});
		
		TextView topbarTitleTv = new TextView(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topbarTitleTv.setLayoutParams(titleParams);
		// COMPLEX_UNIT_PX means the size is raw pixels, so only scaleFactor changes it and the
		// user's font scale does not.
		topbarTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (44 * scaleFactor));
		topbarTitleTv.setPaintFlags(topbarTitleTv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		topbarTitleTv.setGravity(Gravity.CENTER_VERTICAL);
		topbarTitleTv.setTextColor(Color.WHITE);
		topbarTitleTv.setText(apLanguage.social_offer);
		
		topBarTitleLl.addView(closeImageButton);
		topBarTitleLl.addView(topbarTitleTv);
		
		topBarLayout.addView(topBarTitleLl);
		
		// Without ranking, no tab views are made and inviteTabTv and rankingTabTv stay null.
		if(this.rankingRewardType) {
			LinearLayout rankingTopBarLl = new LinearLayout(context);
			LayoutParams rankTopParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rankTopParams.leftMargin = (int) (18 * scaleFactor);
			rankTopParams.rightMargin = (int) (18 * scaleFactor);
			rankingTopBarLl.setLayoutParams(rankTopParams);
			rankingTopBarLl.setOrientation(LinearLayout.VERTICAL);
			rankingTopBarLl.setBackgroundColor(Color.parseColor("#7bb833"));
			rankingTopBarLl.setGravity(Gravity.CENTER);
			
			inviteTabTv = new TextView(context);
			LayoutParams inviteParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (58 * scaleFactor));
			inviteParams.topMargin = (int) (20 * scaleFactor);
			inviteParams.bottomMargin = (int) (20 * scaleFactor);
			inviteTabTv.setLayoutParams(inviteParams);
			inviteTabTv.setText(apLanguage.inviteRewardTab);
			inviteTabTv.setGravity(Gravity.CENTER);
			
			inviteTabTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeActiveTab(INVITE_TAB);
				}
			});
			
			rankingTabTv = new TextView(context);
			LayoutParams rankingParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (58 * scaleFactor));
			rankingTabTv.setLayoutParams(rankingParams);
			rankingTabTv.setText(apLanguage.rankingRewardTab);
			rankingTabTv.setGravity(Gravity.CENTER);
			
			rankingTabTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeActiveTab(RANKING_TAB);
				}
			});
			
			rankingTopBarLl.addView(inviteTabTv);
			rankingTopBarLl.addView(rankingTabTv);
			
			topBarLayout.addView(rankingTopBarLl);
		}
		
		
		
		return topBarLayout;
	}
	
	/**
	 * Does nothing when rankingRewardType is false. The invite tab shows rewardLayout and hides
	 * the ranking button and image layer; the ranking tab does the reverse. Because rewardLayout
	 * lies on top of rewardImagesLl in the same FrameLayout, making it INVISIBLE reveals the image
	 * underneath while keeping its space.
	 */
	private void changeActiveTab(int tabType) {
		if(this.rankingRewardType) {
			if(tabType == INVITE_TAB) {
				inviteTabTv.setTextColor(Color.parseColor("#7bb833"));
				inviteTabTv.setBackgroundDrawable(landSelBg);
				
				rankingTabTv.setTextColor(Color.WHITE);
				rankingTabTv.setBackgroundDrawable(landUnSelBg);
				
				if(rankingRewardType) {
					rewardLayout.setVisibility(View.VISIBLE);
					showRankBtn.setVisibility(View.INVISIBLE);
					rewardImagesLl.setVisibility(View.INVISIBLE);
				}
			} else if(tabType == RANKING_TAB) {
				inviteTabTv.setTextColor(Color.WHITE);
				inviteTabTv.setBackgroundDrawable(landUnSelBg);
				
				rankingTabTv.setTextColor(Color.parseColor("#7bb833"));
				rankingTabTv.setBackgroundDrawable(landSelBg);
				
				if(rankingRewardType) {
					rewardLayout.setVisibility(View.INVISIBLE);
					showRankBtn.setVisibility(View.VISIBLE);
					rewardImagesLl.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Fills the left pane from top to bottom: campaign info row (160), period and description row
	 * with the ranking button (130), a 2 px border, the reward area, and the code row with a copy
	 * button (80). The reward area takes the remaining height through weight 1. Then it fills the
	 * right pane: participation title and text, the editable promoting message with share image
	 * and copy button, two more info texts, and a caution line.
	 */
	private void makeContentsView() {
		/** Make Left Contents Views*/
		/** Campaign Info View */
		View campaignInfoView = this.makeItemListView();
		
		// These ids are the ones assigned with setId in makeItemListView. Changing a number on
		// either side makes the lookup return null or the wrong view type.
		LinearLayout parentLayout = (LinearLayout) campaignInfoView.findViewById(0);
		ImageView campaignIcon = (ImageView) campaignInfoView.findViewById(1);
		
		TextView titleTv = (TextView) campaignInfoView.findViewById(4);
		TextView campaignDescTv = (TextView) campaignInfoView.findViewById(5);
		TextView socialTypeTv = (TextView) campaignInfoView.findViewById(6);
		
		TextView endBadgeTv = (TextView) campaignInfoView.findViewById(8);
		TextView rewardTv = (TextView) campaignInfoView.findViewById(9);
		
		parentLayout.setBackgroundColor(Color.WHITE);
		
		// The end badge is styled but stays hidden.
		endBadgeTv.setVisibility(View.INVISIBLE);
		this.makeTextView(endBadgeTv, apLanguage.lastDeal, 18, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, true);
		endBadgeTv.setTextColor(Color.WHITE);
		
		this.makeTextView(titleTv, this.socialCampaignName, 32, 0, Color.parseColor("#355b07"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		this.makeTextView(campaignDescTv, this.socialListDesc, 24, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
		
		// makeTextView is called with an empty string only to apply size, color and line settings.
		// setText then puts in HTML-styled text, with the platform name in its own font color.
		if(socialTypeCode == 1) {
			this.makeTextView(socialTypeTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			socialTypeTv.setText(Html.fromHtml(apLanguage.linkType + " " + "<font color=#355b07>" + this.platform + "</font>"));
		} else if(socialTypeCode == 2) {
			this.makeTextView(socialTypeTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			socialTypeTv.setText(Html.fromHtml(apLanguage.couponType + " " + "<font color=#355b07>" + this.platform + "</font>"));
		}
		
		this.makeTextView(rewardTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, false, TruncateAt.END, true);
		// The widget is not single-line, so the "\n" splits the label and the reward summary onto
		// two lines.
		rewardTv.setText(apLanguage.earnedPerInvite + "\n" + this.campaignItemRewardInfo);
		
		// Loads the campaign icon from socialIconURL into the row's ImageView through
		// APListImageDownloader.
		APListImageDownloader.download(this.socialIconURL, campaignIcon, false);
		
		
		
		/** left Side View */
		inviteLeftLl.addView(campaignInfoView);
		
		/** Campaign Condition View */
		LinearLayout campaignConditionLayout = new LinearLayout(this.context);
		LayoutParams conditionParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (130 * scaleFactor));
		conditionParams.leftMargin = (int) (24 * scaleFactor);
		conditionParams.rightMargin = (int) (24 * scaleFactor);
		campaignConditionLayout.setLayoutParams(conditionParams);
		campaignConditionLayout.setGravity(Gravity.CENTER_VERTICAL);
		campaignConditionLayout.setFocusable(true);
		campaignConditionLayout.setFocusableInTouchMode(true);
		
		TextView periodTv = new TextView(this.context);
		LayoutParams pTvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		periodTv.setLayoutParams(pTvParams);
		this.makeTextView(periodTv, this.period, 28, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		TextView descTv = new TextView(this.context);
		descTv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.makeTextView(descTv, this.desc, 24, 0, Color.parseColor("#355b07"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		campaignConditionLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout periodLl = new LinearLayout(context);
		// Weight 1 with zero width lets the period and description column take all space left
		// after the fixed 142-wide ranking button.
		LayoutParams periodParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		periodLl.setLayoutParams(periodParams);
		periodLl.setOrientation(LinearLayout.VERTICAL);
		periodLl.addView(periodTv);
		periodLl.addView(descTv);
		
		showRankBtn = new TextView(context);
		LayoutParams btnParams = new LayoutParams((int) (142 * scaleFactor), (int) (54 * scaleFactor));
		btnParams.leftMargin = (int) (10 * scaleFactor);
		showRankBtn.setLayoutParams(btnParams);
		showRankBtn.setGravity(Gravity.CENTER);
		showRankBtn.setBackgroundDrawable(showRankBtnDrawable);
		showRankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMyRanking();
			}
		});
		this.makeTextView(showRankBtn, apLanguage.showRanking, 26, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		campaignConditionLayout.addView(periodLl);
		campaignConditionLayout.addView(showRankBtn);
		
		// This is only the initial state. In ranking mode, changeActiveTab(INVITE_TAB) in onCreate
		// hides the button again until the ranking tab is chosen.
		if(rankingRewardType) {
			showRankBtn.setVisibility(View.VISIBLE);
		} else {
			showRankBtn.setVisibility(View.INVISIBLE);
		}
		
		inviteLeftLl.addView(campaignConditionLayout);
		
		/** Border */
		ImageView borderLayout1 = new ImageView(context);
		borderLayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		borderLayout1.setBackgroundColor(Color.parseColor("#7bb833"));
		
		inviteLeftLl.addView(borderLayout1);
		
		/** Reward Info Views */
		rewardLayout = new LinearLayout(this.context);
		rewardLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
		rewardLayout.setGravity(Gravity.CENTER_VERTICAL);
		rewardLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView inviteTv = new TextView(this.context);
		LayoutParams inviteParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inviteParams.bottomMargin = (int) (20 * scaleFactor);
		inviteTv.setLayoutParams(inviteParams);
		// For example, invitedCnt 3 and maxCnt 10 gives the label, then "3", the unit, then
		// "(3/10)". With maxCnt 0 the suffix is dropped.
		if(maxCnt < 1) {
			this.makeTextView(inviteTv, apLanguage.totalSuccessInvite + this.invitedCnt + " " + apLanguage.cntUnit, 32, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		} else {
			this.makeTextView(inviteTv, apLanguage.totalSuccessInvite + this.invitedCnt + " " + apLanguage.cntUnit + "(" + this.invitedCnt + "/" + this.maxCnt + ")", 32, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		}
		
		TextView earnRewardTv = new TextView(this.context);
		earnRewardTv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * scaleFactor)));
		earnRewardTv.setBackgroundDrawable(this.darkblueBg);
		earnRewardTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		this.makeTextView(earnRewardTv, "", 32, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		// Html.fromHtml renders the earned quantity in its own font color between the localized
		// "total" and "earned" words.
		earnRewardTv.setText(Html.fromHtml(apLanguage.total + "<font color=#7bb833> " + this.earnedRewardQuantity + "</font>" + " " + this.rewardUnit + " " + apLanguage.earned));
		
		earnRewardTv.setPadding(0, 0, (int) (16 * scaleFactor), 0);
		
		// Ranking mode: a FrameLayout with weight 1 takes the remaining height. The reward image
		// layer is added first and rewardLayout second, so rewardLayout draws on top.
		if(rankingRewardType) {
			FrameLayout rankingRewardFl = new FrameLayout(context);
			LayoutParams rankFlParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
			rankingRewardFl.setLayoutParams(rankFlParams);
			rankingRewardFl.setBackgroundColor(Color.parseColor("#e5e5e5"));
			
			FrameLayout.LayoutParams rewardLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			rewardLayout.setPadding((int)(26 * scaleFactor), 0, (int)(26 * scaleFactor), 0);
			rewardLayout.setLayoutParams(rewardLayoutParams);
			
			rewardLayout.addView(inviteTv);
			rewardLayout.addView(earnRewardTv);
			
			rewardImagesLl = new LinearLayout(context);
			rewardImagesLl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rewardImagesLl.setBackgroundColor(Color.BLACK);
			
			ImageView rewardImgages = new ImageView(context);
			rewardImgages.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rewardImgages.setScaleType(ScaleType.FIT_XY);
			
			APListImageDownloader.download(rewardImgURL, rewardImgages, false);
			
			rewardImagesLl.addView(rewardImgages);
			
			rankingRewardFl.addView(rewardImagesLl);
			rankingRewardFl.addView(rewardLayout);
			
			
			inviteLeftLl.addView(rankingRewardFl);
		} else {
			// Without ranking, rewardLayout itself gets weight 1 and is added directly to the left
			// pane.
			LayoutParams rewardLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
			rewardLayout.setLayoutParams(rewardLayoutParams);
			rewardLayout.setPadding((int)(26 * scaleFactor), 0, (int)(26 * scaleFactor), 0);
			
			rewardLayout.addView(inviteTv);
			rewardLayout.addView(earnRewardTv);
			
			inviteLeftLl.addView(rewardLayout);
		}
		
		LinearLayout clipLayout = new LinearLayout(this.context);
		clipLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (80 * scaleFactor)));
		clipLayout.setOrientation(LinearLayout.HORIZONTAL);
		clipLayout.setGravity(Gravity.CENTER_VERTICAL);
		clipLayout.setPadding((int) (26 * scaleFactor), 0, (int) (26 * scaleFactor), 0);
		clipLayout.setBackgroundColor(Color.parseColor("#444848"));
		
		TextView codeTv = new TextView(this.context);
		// Weight 1 lets the promoting code take the row width left beside the fixed-size copy
		// button.
		codeTv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		this.makeTextView(codeTv, promotingContent, 32, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		clipLayout.addView(codeTv);
		
		
		TextView copyBtn = new TextView(context);
		LayoutParams copyBtnParams = new LayoutParams((int) (142 * scaleFactor), (int) (54 * scaleFactor));
		copyBtnParams.leftMargin = (int) (10 * scaleFactor);
		copyBtn.setLayoutParams(copyBtnParams);
		copyBtn.setGravity(Gravity.CENTER);
		copyBtn.setBackgroundDrawable(copyBtnDrawable1);
		this.makeTextView(copyBtn, apLanguage.doCopy, 26, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		clipLayout.addView(copyBtn);
		
		copyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the promotingContent field as read at build time, not the text shown on
				// screen.
				doCopy(promotingContent);
			}
		});
		
		inviteLeftLl.addView(clipLayout);
		
		/** Make Right Contents Views */
		LinearLayout promotingConditionLl = new LinearLayout(context);
		LayoutParams promotingParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		promotingParams.topMargin = (int) (20 * scaleFactor);
		promotingParams.leftMargin = (int) (24 * scaleFactor);
		promotingParams.rightMargin = (int) (24 * scaleFactor);
		promotingConditionLl.setLayoutParams(promotingParams);
		promotingConditionLl.setOrientation(LinearLayout.VERTICAL);
		
		TextView promotingTitleTv = new TextView(this.context);
		this.makeTextView(promotingTitleTv, apLanguage.participate_info_title, 24, 0, Color.parseColor("#355b07"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		TextView socialParticipateTv1 = new TextView(this.context);
		this.makeTextView(socialParticipateTv1, apLanguage.socialParticipateInfo1, 24, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		promotingConditionLl.addView(promotingTitleTv);
		promotingConditionLl.addView(socialParticipateTv1);
		
		LinearLayout promotionShareLl = new LinearLayout(context);
		LayoutParams promotingTopLeftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		promotionShareLl.setLayoutParams(promotingTopLeftParams);
		promotionShareLl.setOrientation(LinearLayout.HORIZONTAL);
		
		// Final so the copy listener below can read it. That listener copies the current, possibly
		// user-edited, text rather than the original promotingMsg.
		final EditText promotingMsgEt = new EditText(context);
		LayoutParams promotingMsgEtParams = new LayoutParams((int) (480 * scaleFactor), (int) (154 * scaleFactor));
		promotingMsgEtParams.topMargin = (int) (24 * scaleFactor);
		promotingMsgEtParams.rightMargin = (int) (24 * scaleFactor);
		promotingMsgEt.setLayoutParams(promotingMsgEtParams);
		promotingMsgEt.setPadding((int) (16 * scaleFactor), (int) (10 * scaleFactor), (int) (10 * scaleFactor), (int) (16 * scaleFactor));
		// EditText is a TextView, so the shared styling helper applies. Multi-line is kept so the
		// message wraps inside the 154-high box.
		this.makeTextView(promotingMsgEt, promotingMsg, 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		promotingMsgEt.setGravity(Gravity.CENTER_VERTICAL);
		promotingMsgEt.setBackgroundDrawable(promotingMsgBg);
		
		LinearLayout promotionShareBtnLl = new LinearLayout(context);
		LayoutParams promotingTopRightParams = new LayoutParams((int) (142 * scaleFactor), LayoutParams.WRAP_CONTENT);
		promotionShareBtnLl.setLayoutParams(promotingTopRightParams);
		promotionShareBtnLl.setOrientation(LinearLayout.VERTICAL);
		promotionShareBtnLl.setGravity(Gravity.CENTER);
		
		ImageView shareIv = new ImageView(context);
		shareIv.setLayoutParams(new LayoutParams((int) (138 * scaleFactor), (int) (104 * scaleFactor)));
		InputStream shareStream = this.context.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/img_share.png");
		Bitmap shareBitmap = BitmapFactory.decodeStream(shareStream);
		closeResourceStream(shareStream);
		if (shareBitmap != null) {
			shareIv.setImageBitmap(shareBitmap);
		}
		
		TextView copyBtn2 = new TextView(context);
		LayoutParams copyBtnParams2 = new LayoutParams((int) (142 * scaleFactor), (int) (54 * scaleFactor));
		copyBtnParams2.topMargin = (int) (8 * scaleFactor);
		copyBtn2.setLayoutParams(copyBtnParams2);
		copyBtn2.setGravity(Gravity.CENTER);
		copyBtn2.setBackgroundDrawable(copyBtnDrawable2);
		this.makeTextView(copyBtn2, apLanguage.doCopy, 26, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		copyBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the EditText at click time, so edits made by the user are what reach the
				// clipboard.
				doCopy(promotingMsgEt.getText().toString());
			}
		});
		
		
		promotionShareBtnLl.addView(shareIv);
		promotionShareBtnLl.addView(copyBtn2);
		
		
		promotionShareLl.addView(promotingMsgEt);
		promotionShareLl.addView(promotionShareBtnLl);
		
		promotingConditionLl.addView(promotionShareLl);
		
		
		LinearLayout promotionBottomLl = new LinearLayout(this.context);
		LayoutParams promotingBottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		promotingBottomParams.topMargin = (int) (20 * scaleFactor);
		promotionBottomLl.setLayoutParams(promotingBottomParams);
		promotionBottomLl.setOrientation(LinearLayout.VERTICAL);
		
		TextView socialParticipateTv2 = new TextView(this.context);
		this.makeTextView(socialParticipateTv2, apLanguage.socialParticipateInfo2, 24, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		TextView socialParticipateTv3 = new TextView(this.context);
		this.makeTextView(socialParticipateTv3, apLanguage.socialParticipateInfo3, 24, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		promotionBottomLl.addView(socialParticipateTv2);
		promotionBottomLl.addView(socialParticipateTv3);
		
		promotingConditionLl.addView(promotionBottomLl);
		
		TextView cautionTv = new TextView(this.context);
		// Fixed height of 86 * scaleFactor; longer caution text is cut by this height.
		LayoutParams cautionParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (86 * scaleFactor));
		cautionParams.bottomMargin = (int) (10 * scaleFactor);
		cautionTv.setLayoutParams(cautionParams);
		this.makeTextView(cautionTv, apLanguage.socialCaution, 24, 0, Color.parseColor("#7bb833"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		cautionTv.setBackgroundColor(Color.parseColor("#ffffff"));
		cautionTv.setGravity(Gravity.CENTER_VERTICAL);
		
		promotingConditionLl.addView(cautionTv);
		
		inviteRightLl.addView(promotingConditionLl);
	}
	
	/**
	 * Builds a 160-high row: icon (128 square), a weighted column of title, description and social
	 * type, and a 142-wide column with end badge and reward text, followed by a green and a white
	 * 2 px line. Ids 0 to 9 are set here so makeContentsView can find the children after the view
	 * is returned.
	 */
	private View makeItemListView() {
		LinearLayout rootLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * scaleFactor));
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout parentLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (158 * scaleFactor));
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLayout.setGravity(Gravity.CENTER_VERTICAL);
		parentLayout.setId(0);
		parentLayout.setPadding((int)(18 * scaleFactor), 0, (int)(18 * scaleFactor), 0);
		
		ImageView campaignIcon = new ImageView(this.context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (128 * scaleFactor), (int) (128 * scaleFactor));
		iconParams.rightMargin = (int) (12 * scaleFactor);
		campaignIcon.setLayoutParams(iconParams);
		campaignIcon.setId(1);

		parentLayout.addView(campaignIcon);
		
		/** Social Contents Layout */
		LinearLayout contentsLayout = new LinearLayout(this.context);
		contentsLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentsLayout.setId(3);
		
		/** title */
		TextView titleTv = new TextView(this.context);
		LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleTv.setLayoutParams(titleTvParams);
		titleTv.setId(4);
		titleTv.setSingleLine();	// 한 line 만 출력
		contentsLayout.addView(titleTv);	// contents layout에 titleTv 붙이기
		
		/** desc */
		TextView descTv = new TextView(this.context);
		descTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		descTv.setId(5);
		descTv.setSingleLine();
		contentsLayout.addView(descTv);
		
		/** social type */
		TextView socialTypeTv = new TextView(this.context);
		socialTypeTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		socialTypeTv.setId(6);
		socialTypeTv.setSingleLine();
		contentsLayout.addView(socialTypeTv);
		
		parentLayout.addView(contentsLayout);	// parent layout에 contents layout 붙이기
		
		LinearLayout rewardLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams((int) (142 * scaleFactor), LayoutParams.WRAP_CONTENT);
		rewardParams.leftMargin = (int) (12 * scaleFactor);
		rewardLayout.setLayoutParams(rewardParams);
		rewardLayout.setOrientation(LinearLayout.VERTICAL);
		rewardLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		rewardLayout.setId(7);
		
		TextView endBadgeTv = new TextView(this.context);
		LayoutParams endParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		endParams.bottomMargin = (int) (6 * scaleFactor);
		endBadgeTv.setLayoutParams(endParams);
		endBadgeTv.setId(8);
		endBadgeTv.setPadding((int)(8 * scaleFactor), (int)(4 * scaleFactor), (int)(8 * scaleFactor), (int)(4 * scaleFactor));
		endBadgeTv.setGravity(Gravity.RIGHT);
		
		TextView rewardTv = new TextView(this.context);
		rewardTv.setLayoutParams(new LayoutParams((int) (142 * scaleFactor), (int) (64 * scaleFactor)));
		rewardTv.setId(9);
		rewardTv.setGravity(Gravity.RIGHT);
		
		rewardLayout.addView(endBadgeTv);
		rewardLayout.addView(rewardTv);
		
		parentLayout.addView(rewardLayout);
		rootLayout.addView(parentLayout);
		
		/** Border */
		ImageView borderLayout1 = new ImageView(this.context);
		borderLayout1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		borderLayout1.setBackgroundColor(Color.parseColor("#7bb833"));
		
		ImageView borderLayout2 = new ImageView(this.context);
		borderLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		borderLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
		
		rootLayout.addView(borderLayout1);
		rootLayout.addView(borderLayout2);
		
		return rootLayout;
	}
	
	/**
	 * Accepts null and ignores IOException on close, since the bitmap has already been decoded by
	 * then.
	 */
	private void closeResourceStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Below API 11 the older android.text.ClipboardManager is used; from 11 on,
	 * android.content.ClipboardManager, whose setText stores plain text. The success toast appears
	 * only when no exception is thrown, because any exception skips straight to the empty catch.
	 */
	private void doCopy(String txt) {
		
		try {
			if(Build.VERSION.SDK_INT < 11) { // 3.0미만
				ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					clipboard.setText(txt);
				}        
			}else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
	            if (clipboard != null) {
	            	clipboard.setText(txt);
	            }
			}
			Toast.makeText(this.context, this.apLanguage.doCopySuccess, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reuses an existing instance or creates one, then shows it as a non-cancelable spinner so it
	 * stays up until dismissProgressDialog runs. An exception from show() is printed and the
	 * request still goes out.
	 */
	private void makeNetworkingProgressDialog() {
		if(loadingProgDialog == null) {
			loadingProgDialog = new ProgressDialog(this.context);
		}
		loadingProgDialog.setMessage(this.apLanguage.loading);
		loadingProgDialog.setIndeterminate(false);
		loadingProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingProgDialog.setCancelable(false);
		
		try {
			loadingProgDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides and releases the dialog only if it is currently showing; otherwise the reference is
	 * kept.
	 */
	private void dismissProgressDialog() {
		if(this.loadingProgDialog != null && this.loadingProgDialog.isShowing()) {
			this.loadingProgDialog.dismiss();
			this.loadingProgDialog = null;
		}
	}
	
	/**
	 * Picks one of two endpoints by the IS_DEV flag and shows the spinner. It then sends request
	 * type 14 with the campaign's auth value, naming this dialog as listener. The response is
	 * handled in callbackSocialRanking, which dismisses the spinner.
	 */
	private void showMyRanking() {
		if(AdPOPcornSDKVer2.IS_DEV) {
			this.social_ranking_url = "https://staging.sdkvendor.example/adpopcorn/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";
		} else {
			this.social_ranking_url = "https://live.sdkvendor.example/adpopcorn/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";
		}
		
		if(controller == null) {
			controller = new APAsyncTaskController(this.context);
		}
		
		makeNetworkingProgressDialog();
		// request type 14: social ranking info
		controller.sendRequest(14, this.social_ranking_url, this.auth, this);
	}
	
	/**
	 * Sizes are given in unscaled pixels and scaled here, for example 32 with a factor of 0.75
	 * gives 24 px. A maxWidth of 0 means no limit. A null typeface falls back to Typeface.DEFAULT
	 * with the given style. bold adds the fake-bold paint flag on top of the existing flags.
	 */
	private void makeTextView(TextView textView, String text, int size, int maxWidth, int color, Typeface tf, int style, boolean isSingleLine, TruncateAt ellipsize, boolean bold) {
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * ApDisplaySetterForXHigh.getInverseOfScale(context)));
		if (maxWidth != 0)
			textView.setMaxWidth(maxWidth);
		textView.setTextColor(color);
		if (tf == null) {
			textView.setTypeface(Typeface.DEFAULT, style);
		} else {
			textView.setTypeface(tf, style);
		}
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
		if (bold)
			textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	/** Call back */
	private void callbackSocialRanking(APCampaignResultModel result) {
		// Dismissed first so the spinner goes away on every outcome below.
		dismissProgressDialog();
		
		// A timeout, a non-empty body that fails to parse, a missing key, a false "Result", or an
		// empty body all end in the same default error toast.
		if(result != null && result.isTimeout()) {
			Toast.makeText(this.context, this.apLanguage.error_default, Toast.LENGTH_LONG).show();
		} else if (result != null && result.getResponseString().length() > 0) {
			try {
				apLog.logging(TAG, "return string = " + result.getResponseString(), 2);
				
				JSONObject jsonObject = new JSONObject(result.getResponseString());
				
				// getString runs before getBoolean, so a missing "ResultMsg" throws JSONException
				// and lands in the catch that shows the error toast.
				String resultMsg = jsonObject.getString("ResultMsg");
				boolean callbackResult = jsonObject.getBoolean("Result");
				
				if (callbackResult) {
					AlertDialog.Builder alertPopup = new AlertDialog.Builder(this.context);
					alertPopup.setCancelable(true);
					alertPopup.setMessage(resultMsg);
					alertPopup.setPositiveButton(this.apLanguage.ok_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					(alertPopup.show()).setCanceledOnTouchOutside(false);
					
				} else {
					Toast.makeText(this.context, this.apLanguage.error_default, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(this.context, this.apLanguage.error_default, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this.context, this.apLanguage.error_default, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only request type 14, the one showMyRanking sends, is handled; other types are ignored.
	 */
	@Override
	public void onNetResponseListener(int requestType, APCampaignResultModel result) {
		switch(requestType) {
		case 14:
			callbackSocialRanking(result);
			break;
		default:
			break;
		}
	}
}
