/*
 * Builds, entirely in code, a full-screen dialog for one social invitation campaign. It shows a
 * header row with icon, title and reward, then the campaign period and description, invite counts
 * and earned rewards, a promotion code and an editable message that can both be copied, and
 * participation notes. The constructor prepares shared drawables. onCreate copies the two campaign
 * models into fields through initModelInfo, builds the view tree with initLayout and then selects
 * the invite tab. When the detail model reports ranking rewards, makeTopBar adds a two-tab strip,
 * and changeActiveTab switches between the invite summary and a reward image with a button that
 * asks the server for the user's ranking. That request goes through APAsyncTaskController as
 * request type 14 behind a spinner, and the reply returns to onNetResponseListener, which shows
 * the server's message or an error toast.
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
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import org.json.JSONObject;

public class APSocialDetailDialog extends Dialog implements IAPNetEventListener {
	
	/**
	 * Right-hand tab label, created only in makeTopBar when ranking rewards are on; it stays null
	 * otherwise, and changeActiveTab checks rankingRewardType before touching it.
	 */
	private TextView rankingTabTv;
	
    private Context context;
    /**
     * Overwritten from the list model in initModelInfo before any view reads them, because
     * onCreate runs initModelInfo ahead of initLayout.
     */
    private String socialCampaignName = "";
    private String socialIconURL = "";
    private String campaignItemRewardInfo = "";
    private String socialListDesc = "";
    private APSocialCampaignDetailModel detailModel;
    
    /**
     * auth is sent as the parameter of the ranking request in showMyRanking; platform is shown in
     * the type line of the header row.
     */
    private String platform = "";
    private String auth = "";
    
    private String period = "";
    private String desc = "";
        
    /**
     * Background drawables built once in the constructor and reused by several views; their corner
     * radii are scaled by scaleFactor.
     */
    private GradientDrawable btnNormalBg;
    private GradientDrawable btnPressedBg;
    private StateListDrawable showRankBtnDrawable;
    private StateListDrawable copyBtnDrawable1;
    private StateListDrawable copyBtnDrawable2;
    private GradientDrawable selInviteTabBg;
    private GradientDrawable selRankingTabBg;
    private GradientDrawable unselInviteTabBg;
    private GradientDrawable unselRankingTabBg;
    private GradientDrawable darkblueBg;
    private GradientDrawable promotingMsgBg;
    
    /**
     * Invite counts drive the invite summary text: a maxCnt below 1 shows only the count,
     * otherwise the count is followed by invited/max.
     */
    private int invitedCnt;
    private int maxCnt;
    private String promotingContent = "";
    private String promotingMsg = "";
    private String rewardImgURL = "";
    
    private String earnedRewardQuantity = "";
    private String rewardUnit = "";
    
    private APSocialCampaignModel model;
    
    /**
     * rankingRewardType turns on the tab strip, the ranking button and the reward image panel;
     * socialTypeCode picks the link or coupon label in the header.
     */
    private int socialTypeCode;
    private boolean rankingRewardType;
    
    private TextView inviteTabTv;
    /**
     * Tab identifiers passed to changeActiveTab; any other value leaves the tabs unchanged.
     */
    private final int INVITE_TAB = 0;
    private final int RANKING_TAB = 1;
    
    /**
     * sv scrolls inviteLl, the vertical column that makeContentsView fills with every content
     * section in order.
     */
    private ScrollView sv;
    private LinearLayout inviteLl;
       
    /**
     * Panels toggled by changeActiveTab; they are assigned in makeContentsView, so the tab switch
     * must not run before the layout is built. rewardImagesLl is created only when ranking rewards
     * are on.
     */
    private LinearLayout rewardLayout;
    private TextView showRankBtn;
    
    private LinearLayout rewardImagesLl;
    
    /**
     * Chosen on each call in showMyRanking from the development flag; the auth key is passed to
     * the controller separately rather than appended here.
     */
    private String social_ranking_url;
	
	/**
	 * Created on the first ranking request and reused for later ones.
	 */
	private APAsyncTaskController controller;
	
	/**
	 * Spinner shown while a ranking request is in flight; reset to null when dismissed, so the
	 * next request builds a new one.
	 */
	private ProgressDialog loadingProgDialog;
	
	/**
	 * Multiplier applied to every pixel size in this class; sizes are written as base numbers and
	 * cast to int after scaling, so fractions are truncated, e.g. 26 × 0.75 = 19.5 becomes 19.
	 */
	private double scaleFactor;
	
	private APLog apLog = new APLog();
	
	private String TAG = "APSocialDetailDialog";
    
    private APLanguage apLanguage;
    
	/**
	 * Keeps the models and language strings for onCreate and builds the drawables up front; no
	 * views exist yet, so nothing here may touch view fields.
	 */
	public APSocialDetailDialog(Context c, APSocialCampaignModel model, APSocialCampaignDetailModel detailModel, APLanguage lang) {
		// The translucent, title-less platform theme lets the dialog take the whole window without
		// a title bar.
		super(c, android.R.style.Theme_Translucent_NoTitleBar);
		context = c;
		this.model = model;
		this.detailModel = detailModel;
		this.apLanguage = lang;
		
		scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);
		
		// Radius for the rounded buttons and tabs; for example, with scaleFactor 1.5 it is (int)(8
		// × 1.5) = 12 px.
		int rad = (int)(8 * scaleFactor);
		
		// Both gradient stops are the same colour, so the linear gradient yields a flat fill, and
		// the darker stroke outlines the button.
		btnNormalBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#7bb833"),
		 		Color.parseColor("#7bb833"),
		 });
		btnNormalBg.setShape(GradientDrawable.RECTANGLE);
		// The eight values are x and y radii for the top-left, top-right, bottom-right and
		// bottom-left corners in turn; here they are all equal, so every corner is rounded.
		btnNormalBg.setCornerRadii(new float[]{ rad, rad, 
				rad, rad, 
				rad, rad, 
				rad, rad});
		btnNormalBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		btnNormalBg.setStroke(2, Color.parseColor("#60aa09"));
		
		btnPressedBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#609d19"),
		 		Color.parseColor("#609d19"),
		 });
		btnPressedBg.setShape(GradientDrawable.RECTANGLE);
		btnPressedBg.setCornerRadii(new float[]{ rad, rad, 
		 		rad, rad, 
		 		rad, rad, 
		 		rad, rad});
		btnPressedBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		btnPressedBg.setStroke(2, Color.parseColor("#477b06"));
		
		// The pressed state must be added before the empty state set, because an empty set matches
		// every state and the first match wins; in the reverse order the pressed look would never
		// show.
		showRankBtnDrawable = new StateListDrawable();
		showRankBtnDrawable.addState(new int[]{android.R.attr.state_pressed}, btnPressedBg);
		showRankBtnDrawable.addState(new int[]{}, btnNormalBg);
		
		// The two copy buttons and the ranking button each get their own StateListDrawable, but
		// all three wrap the same btnNormalBg and btnPressedBg instances.
		copyBtnDrawable1 = new StateListDrawable();
		copyBtnDrawable1.addState(new int[]{android.R.attr.state_pressed}, btnPressedBg);
		copyBtnDrawable1.addState(new int[]{}, btnNormalBg);
		
		copyBtnDrawable2 = new StateListDrawable();
		copyBtnDrawable2.addState(new int[]{android.R.attr.state_pressed}, btnPressedBg);
		copyBtnDrawable2.addState(new int[]{}, btnNormalBg);
		
		darkblueBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#383d47"),
		 		Color.parseColor("#383d47"),
		 });
		darkblueBg.setShape(GradientDrawable.RECTANGLE);
		darkblueBg.setCornerRadii(new float[]{rad, rad, 
		 		rad, rad, 
		 		rad, rad, 
		 		rad, rad});
		darkblueBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		selInviteTabBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#ffffff"),
		 		Color.parseColor("#ffffff"),
		 });
		selInviteTabBg.setShape(GradientDrawable.RECTANGLE);
		// Only the top-left and bottom-left corners are rounded, so the invite tab forms the left
		// half of a pill; the ranking tab drawables round the right corners to close it.
		selInviteTabBg.setCornerRadii(new float[]{
		 		rad,
		 		rad,
		 		0,
		 		0,
		 		0,
		 		0,
		 		rad,
		 		rad});
		selInviteTabBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		selInviteTabBg.setStroke(2, Color.parseColor("#ffffff"));
		
		selRankingTabBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#ffffff"),
		 		Color.parseColor("#ffffff"),
		 });
		selRankingTabBg.setShape(GradientDrawable.RECTANGLE);
		selRankingTabBg.setCornerRadii(new float[]{
		 		0,
		 		0,
		 		rad,
		 		rad,
		 		rad,
		 		rad,
		 		0,
		 		0});
		selRankingTabBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		selRankingTabBg.setStroke(2, Color.parseColor("#ffffff"));
		
		// Unselected tabs use the top bar's green fill with a white stroke, so only their outline
		// stands out against the bar; selected tabs are white, with green text set in
		// changeActiveTab.
		unselInviteTabBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#7bb833"),
		 		Color.parseColor("#7bb833"),
		 });
		unselInviteTabBg.setShape(GradientDrawable.RECTANGLE);
		unselInviteTabBg.setCornerRadii(new float[]{
		 		rad,
		 		rad,
		 		0,
		 		0,
		 		0,
		 		0,
		 		rad,
		 		rad});
		unselInviteTabBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		unselInviteTabBg.setStroke(2, Color.parseColor("#ffffff"));
		
		unselRankingTabBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#7bb833"),
		 		Color.parseColor("#7bb833"),
		 });
		unselRankingTabBg.setShape(GradientDrawable.RECTANGLE);
		unselRankingTabBg.setCornerRadii(new float[]{
		 		0,
		 		0,
		 		rad,
		 		rad,
		 		rad,
		 		rad,
		 		0,
		 		0});
		unselRankingTabBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		unselRankingTabBg.setStroke(2, Color.parseColor("#ffffff"));

		
		// The promotion message box uses a larger radius, e.g. (int)(10 × 1.5) = 15 px at
		// scaleFactor 1.5.
		rad = (int)(10 * scaleFactor);
		
		promotingMsgBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
		 		Color.parseColor("#ffffff"),
		 		Color.parseColor("#ffffff"),
		 });
		promotingMsgBg.setShape(GradientDrawable.RECTANGLE);
		promotingMsgBg.setCornerRadii(new float[]{rad, rad, 
				 		rad, rad, 
				 		rad, rad, 
				 		rad, rad});
		promotingMsgBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The orange stroke matches the promotion message text colour set in makeContentsView.
		promotingMsgBg.setStroke(2, Color.parseColor("#ea3a08"));
		
	}

	/**
	 * Order matters here. initModelInfo must fill the fields before initLayout reads
	 * rankingRewardType and the texts, and changeActiveTab must follow setContentView because it
	 * touches views created inside initLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window attributes and asks the system to darken
		// whatever lies behind the dialog at half strength.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
		
		initModelInfo();
		
		setContentView(this.initLayout());
		
		// Starts on the invite tab: the tab colours are set and the reward image is hidden;
		// without ranking rewards this call does nothing.
		changeActiveTab(INVITE_TAB);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs after super.onStop, so the dialog finishes its own stop handling before the whole
		// view tree from the decor view down is handed to RecycleUtils.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
	
	/**
	 * Copies list-level data (title, icon, reward info, list description, auth key, platform) from
	 * model and detail data from detailModel into fields, so the builders read plain fields; both
	 * models must be non-null.
	 */
	private void initModelInfo() {
		socialCampaignName = model.getTitle();
		socialIconURL = model.getIconImgUrl();
		campaignItemRewardInfo = model.getCampaignRewardInfo();
		socialListDesc = model.getDesc();
		
		auth = model.getAuth();
		platform = model.getPlatform();
		
		period = detailModel.getPeriod();
		desc = detailModel.getDesc();
		invitedCnt = detailModel.getInvitedCnt();
		maxCnt = detailModel.getMaxCnt();
		earnedRewardQuantity = detailModel.getEarnedRewardQuantity();
		rewardUnit = detailModel.getRewardUnit();
		promotingContent = detailModel.getPromotingContent();
		promotingMsg = detailModel.getPromotinMsg();
		socialTypeCode = detailModel.getTypeCode();
		rankingRewardType = detailModel.getHasRanking();
		rewardImgURL = detailModel.getRewardImgURL();
		
	}
	
	
	/**
	 * Builds a vertical root in which the top bar (with tabs when ranking rewards are on) stays
	 * fixed and a scroll view below holds inviteLl. Fill-viewport lets short content still stretch
	 * to the bottom of the screen.
	 */
	private View initLayout() {
		
		//dialog view
    	LinearLayout dialogLayout = new LinearLayout(context);
		LinearLayout.LayoutParams dialogViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		dialogLayout.setLayoutParams(dialogViewParams);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setBackgroundColor(Color.WHITE);
		
		sv = new ScrollView(context);
        sv.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        sv.setFillViewport(true);

        inviteLl = new LinearLayout(context);
        // inviteLl sits directly in the ScrollView, which is a FrameLayout subclass, hence the
        // FrameLayout params.
        FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        inviteLl.setOrientation(LinearLayout.VERTICAL);
        inviteLl.setBackgroundColor(Color.parseColor("#ffffff"));
        inviteLl.setLayoutParams(pParams);
		        
        sv.addView(inviteLl);
	  	  
		dialogLayout.addView(makeTopBar());
		dialogLayout.addView(sv);
		 
		// Runs after inviteLl is attached; besides filling it, makeContentsView assigns
		// rewardLayout, showRankBtn and rewardImagesLl, which changeActiveTab needs later.
		makeContentsView();
		
		return dialogLayout;
	}
	
	/**
	 * Returns the green title bar, with a back image that closes the dialog and a centred title.
	 * With ranking rewards it instead returns a column that wraps that bar and a strip of two
	 * equal-width tabs, each calling changeActiveTab.
	 */
	private View makeTopBar() {
		RelativeLayout topBarLayout = new RelativeLayout(context);
		// The bar height scales with the display, e.g. (int)(96 × 1.5) = 144 px.
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(96 * scaleFactor));
		topBarLayout.setLayoutParams(rowParams);
		topBarLayout.setBackgroundColor(Color.parseColor("#7bb833"));
		
		
		ImageView closeImageButton = new ImageView(context);
		// The back icon is read from the class path; if decoding yields null, the view has no
		// image but still closes the dialog when tapped.
		Bitmap closeImage = BitmapFactory.decodeStream(context.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/ic_back.png"));
	    if (closeImage != null) {
        	closeImageButton.setImageBitmap(closeImage);
        }
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int)(56 * scaleFactor), (int)(56 * scaleFactor));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.leftMargin   = (int)(26 * scaleFactor);
        closeImageButton.setLayoutParams(closeParams);
        closeImageButton.setScaleType(ScaleType.FIT_XY);
        closeImageButton.setOnClickListener(new View.OnClickListener()
        { 
	           public void onClick(View v) {
	                dismiss();
	           }
        });
		 
	    //title
		TextView topbarTitleTv = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topbarTitleTv.setLayoutParams(titleParams);
		// Sizes are given in already-scaled raw pixels, so the system font-size setting does not
		// enlarge them.
		topbarTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(44 * scaleFactor));
		topbarTitleTv.setPaintFlags(topbarTitleTv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		topbarTitleTv.setTextColor(Color.WHITE);
		topbarTitleTv.setText(apLanguage.social_offer);
		
		// The title is added before the back image, so the image is drawn on top where the two
		// overlap.
		topBarLayout.addView(topbarTitleTv);
		topBarLayout.addView(closeImageButton);
		
		if(rankingRewardType) {
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams rankTopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(rankTopParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.parseColor("#7bb833"));
			
			LinearLayout tabLayout = new LinearLayout(context);
			LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(96 * scaleFactor));
			tabParams.leftMargin   = (int)(26 * scaleFactor);
			tabParams.rightMargin   = (int)(26 * scaleFactor);
			tabLayout.setLayoutParams(tabParams);
			tabLayout.setOrientation(LinearLayout.HORIZONTAL);
			tabLayout.setGravity(Gravity.CENTER);
			
			inviteTabTv = new TextView(context);
			// Width 0 with weight 1 on both tabs splits the strip evenly after its 26-unit side
			// margins.
			LinearLayout.LayoutParams inviteParams = new LinearLayout.LayoutParams(0, (int)(58 * scaleFactor), 1);
			inviteTabTv.setLayoutParams(inviteParams);
			inviteTabTv.setText(apLanguage.inviteRewardTab);
			inviteTabTv.setGravity(Gravity.CENTER);
			
			inviteTabTv.setOnClickListener(new View.OnClickListener()
	        { 
		           public void onClick(View v) {
		        	   changeActiveTab(INVITE_TAB);
		           }
	        });
			
			rankingTabTv = new TextView(context);
			LinearLayout.LayoutParams rankingParams = new LinearLayout.LayoutParams(0, (int)(58 * scaleFactor), 1);
			rankingTabTv.setLayoutParams(rankingParams);
			rankingTabTv.setText(apLanguage.rankingRewardTab);
			rankingTabTv.setGravity(Gravity.CENTER);
			
			rankingTabTv.setOnClickListener(new View.OnClickListener()
	        { 
		           public void onClick(View v) {
		        	   changeActiveTab(RANKING_TAB);
		           }
	        });
			
			tabLayout.addView(inviteTabTv);
			tabLayout.addView(rankingTabTv);
			
			layout.addView(topBarLayout);
			layout.addView(tabLayout);
						
			return layout;
		}
		else return topBarLayout;
		
		
	}
	
	/**
	 * Recolours the tabs and flips which panel in the reward frame is visible. On the invite tab
	 * the count and earned summary show and the reward image and ranking button hide; the ranking
	 * tab reverses this. INVISIBLE rather than GONE keeps the space of the frame and button, so
	 * the layout does not jump. Does nothing unless ranking rewards are on, since the tab views
	 * and rewardImagesLl exist only then.
	 */
	private void changeActiveTab(int tabType) {
		if(rankingRewardType) {
			if(tabType == INVITE_TAB) {
				inviteTabTv.setTextColor(Color.parseColor("#7bb833"));
				inviteTabTv.setBackgroundDrawable(selInviteTabBg);
				rankingTabTv.setTextColor(Color.WHITE);
				rankingTabTv.setBackgroundDrawable(unselRankingTabBg);
				
				if(rankingRewardType) {
					rewardLayout.setVisibility(View.VISIBLE);
					showRankBtn.setVisibility(View.INVISIBLE);
					rewardImagesLl.setVisibility(View.INVISIBLE);
				}
			}
			else if(tabType == RANKING_TAB) {
				inviteTabTv.setTextColor(Color.WHITE);
				inviteTabTv.setBackgroundDrawable(unselInviteTabBg);
				rankingTabTv.setTextColor(Color.parseColor("#7bb833"));
				rankingTabTv.setBackgroundDrawable(selRankingTabBg);
				
				if(rankingRewardType) {
					rewardLayout.setVisibility(View.INVISIBLE);
					showRankBtn.setVisibility(View.VISIBLE);
					rewardImagesLl.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	/**
	 * Appends the sections to inviteLl in this order: campaign header; period and description with
	 * the ranking button; invite and earned summary; promotion code with a copy button; editable
	 * promotion message with a second copy button and participation notes; caution bar. It also
	 * assigns showRankBtn, rewardLayout and rewardImagesLl, which changeActiveTab relies on.
	 */
	private void makeContentsView() {
		View campaignInfoView = makeItemListView();
		// Looks up the header views by the numeric ids set in makeItemListView; those ids are the
		// only link between the two methods, so a change on one side must be matched on the other.
		LinearLayout parentLayout = (LinearLayout)campaignInfoView.findViewById(0);
		ImageView campaignIcon = (ImageView)campaignInfoView.findViewById(1);
		TextView titleTv = (TextView)campaignInfoView.findViewById(4);
		TextView campaignDescTv = (TextView)campaignInfoView.findViewById(5);
        TextView socialTypeTv = (TextView)campaignInfoView.findViewById(6);
		TextView endBadgeTv = (TextView)campaignInfoView.findViewById(8);
		TextView rewardTv = (TextView)campaignInfoView.findViewById(9);
		
		parentLayout.setBackgroundColor(Color.WHITE);
		// Because it is focusable in touch mode and comes before the promotion EditText in view
		// order, the header can take the initial focus instead of the EditText.
		parentLayout.setFocusable(true);
		parentLayout.setFocusableInTouchMode(true);
		
		
		
		// The last-deal badge is styled below but stays invisible; it still occupies its place
		// above the reward text in the header's right column.
		endBadgeTv.setVisibility(View.INVISIBLE);
		
		makeTextView(endBadgeTv, apLanguage.lastDeal, 18, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, true);
		endBadgeTv.setTextColor(Color.WHITE);
		makeTextView(titleTv, socialCampaignName, 32, 0, Color.parseColor("#355b07"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		makeTextView(campaignDescTv, socialListDesc, 24, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
		//링크타입 / 쿠폰타입
		if (socialTypeCode == 1) {
			makeTextView(socialTypeTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			socialTypeTv.setText(Html.fromHtml(apLanguage.linkType + " " + "<font color=#355b07>" + platform + "</font>"));
		}
		else if(socialTypeCode == 2) {
			makeTextView(socialTypeTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			socialTypeTv.setText(Html.fromHtml(apLanguage.couponType + " "+ "<font color=#355b07>" + platform + "</font>"));
		}
		
		// The box is not single-line, so the newline added next splits the per-invite label and
		// the reward info into two lines inside the 64-unit-high box.
		makeTextView(rewardTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, false, TruncateAt.END, true);
		 
		rewardTv.setText(apLanguage.earnedPerInvite+"\n" + campaignItemRewardInfo);
		
		APListImageDownloader.download(socialIconURL, campaignIcon, false);
		
		inviteLl.addView(campaignInfoView);
		//캠페인 comment
		LinearLayout campaignConditionLayout = new LinearLayout(context);
		// Fixed row height of 130 scaled units; the period is single-line with an ellipsis, while
		// a long description can be clipped by the row height.
		LinearLayout.LayoutParams conditionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(130 * scaleFactor));
		conditionParams.leftMargin = (int)(26 * scaleFactor);
		conditionParams.rightMargin = (int)(26 * scaleFactor);
		campaignConditionLayout.setLayoutParams(conditionParams);
		campaignConditionLayout.setGravity(Gravity.CENTER_VERTICAL);
		 
		TextView periodTv = new TextView(context);
		LinearLayout.LayoutParams pTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pTvParams.bottomMargin = (int)(15 * scaleFactor);
		periodTv.setLayoutParams(pTvParams);
		makeTextView(periodTv, period, 28, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		TextView descTv = new TextView(context);
		descTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		makeTextView(descTv, desc, 24, 0, Color.parseColor("#355b07"), null, Typeface.NORMAL, false, TruncateAt.END, false);


		campaignConditionLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout periodLl = new LinearLayout(context);
		// Weight 1 lets the text column take all the width left after the fixed 142-unit ranking
		// button and its margin.
		LinearLayout.LayoutParams periodParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		periodLl.setLayoutParams(periodParams);
		periodLl.setOrientation(LinearLayout.VERTICAL);
		periodLl.addView(periodTv);
		periodLl.addView(descTv);
		
		showRankBtn = new TextView(context);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams((int)(142 * scaleFactor), (int)(54 * scaleFactor));
		btnParams.leftMargin = (int)(10 * scaleFactor);
		showRankBtn.setLayoutParams(btnParams);
		showRankBtn.setGravity(Gravity.CENTER);
		showRankBtn.setBackgroundDrawable(showRankBtnDrawable);
		
		showRankBtn.setOnClickListener(new View.OnClickListener()
        { 
	           public void onClick(View v) {
	        	   showMyRanking();
	           }
        });
		
		makeTextView(showRankBtn, apLanguage.showRanking, 26, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		campaignConditionLayout.addView(periodLl);
		campaignConditionLayout.addView(showRankBtn);
		
		// Without ranking rewards the button is hidden but keeps its space; with them it starts
		// visible, and changeActiveTab then hides it for the invite tab.
		if(rankingRewardType) showRankBtn.setVisibility(View.VISIBLE);
		else showRankBtn.setVisibility(View.INVISIBLE);
		
		inviteLl.addView(campaignConditionLayout);
		
		//보더라인
		ImageView borderLayout1 = new ImageView(context);
		borderLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
		borderLayout1.setBackgroundColor(Color.parseColor("#7bb833"));
		inviteLl.addView(borderLayout1);
		
		rewardLayout = new LinearLayout(context);
		rewardLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
		rewardLayout.setGravity(Gravity.CENTER_VERTICAL);
		rewardLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView inviteTv = new TextView(context);
		LinearLayout.LayoutParams inviteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inviteParams.bottomMargin = (int)(10 * scaleFactor);
		inviteTv.setLayoutParams(inviteParams);

		// With maxCnt below 1 only the count is shown; otherwise the cap is appended, e.g.
		// invitedCnt 3 and maxCnt 10 give the label, 3, the unit, then (3/10).
		if(maxCnt < 1)
			makeTextView(inviteTv, apLanguage.totalSuccessInvite+invitedCnt+" "+apLanguage.cntUnit, 32, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		else
			makeTextView(inviteTv, apLanguage.totalSuccessInvite+invitedCnt+" "+apLanguage.cntUnit+"("+invitedCnt + "/" + maxCnt+")", 32, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		
		TextView earnRewardTv = new TextView(context);
		earnRewardTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(90 * scaleFactor)));
		earnRewardTv.setBackgroundDrawable(darkblueBg);
		earnRewardTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		makeTextView(earnRewardTv, "", 32, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, false, TruncateAt.END, true);
		// The earned quantity is wrapped in a green font tag, so only the number stands out on the
		// dark box; e.g. a quantity of 500 shows as the total label, a green 500, the unit, then
		// the earned label.
		earnRewardTv.setText(Html.fromHtml(apLanguage.total + " " + "<font color=#7bb833>" + earnedRewardQuantity + "</font>" + " " + rewardUnit + " " + apLanguage.earned));
		earnRewardTv.setPadding(0, 0, (int)(16 * scaleFactor), 0);
		
		
		// With ranking rewards, the summary and a reward image are stacked in a FrameLayout of the
		// same 305-unit height. rewardImagesLl is added first, so rewardLayout draws over it, and
		// the tabs decide which one is visible. Without ranking rewards, the summary goes straight
		// into inviteLl.
		if(rankingRewardType) {
			FrameLayout rankingRewardFl = new FrameLayout(context);
			LinearLayout.LayoutParams rankFlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(305 * scaleFactor));
			rankingRewardFl.setLayoutParams(rankFlParams);
			rankingRewardFl.setBackgroundColor(Color.parseColor("#e5e5e5"));
			
			FrameLayout.LayoutParams rewardLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(305 * scaleFactor));
			// In this branch the summary's parent is the frame, so it needs FrameLayout params;
			// the other branch uses LinearLayout params for inviteLl.
			rewardLayout.setPadding((int)(26 * scaleFactor), 0, (int)(26 * scaleFactor), 0);
			rewardLayout.setLayoutParams(rewardLayoutParams);
			
			rewardLayout.addView(inviteTv);
			rewardLayout.addView(earnRewardTv);
			
			rewardImagesLl = new LinearLayout(context);
			rewardImagesLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			rewardImagesLl.setBackgroundColor(Color.BLACK);
			
			ImageView rewardImgages = new ImageView(context);
			rewardImgages.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			rewardImgages.setScaleType(ScaleType.FIT_XY);
			APListImageDownloader.download(rewardImgURL, rewardImgages, false);
			rewardImagesLl.addView(rewardImgages);
			
			rankingRewardFl.addView(rewardImagesLl);
			rankingRewardFl.addView(rewardLayout);
	
			inviteLl.addView(rankingRewardFl);
		}
		else {

			LinearLayout.LayoutParams rewardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(305 * scaleFactor));
			rewardLayout.setLayoutParams(rewardLayoutParams);
			rewardLayout.setPadding((int)(26 * scaleFactor), 0, (int)(26 * scaleFactor), 0);
			rewardLayout.addView(inviteTv);
			rewardLayout.addView(earnRewardTv);

			inviteLl.addView(rewardLayout);
		}
		
		LinearLayout clipLayout = new LinearLayout(context);

		clipLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(80 * scaleFactor)));
		clipLayout.setOrientation(LinearLayout.HORIZONTAL);
		clipLayout.setGravity(Gravity.CENTER_VERTICAL);
		clipLayout.setPadding((int)(26 * scaleFactor), 0, (int)(26 * scaleFactor), 0);
		clipLayout.setBackgroundColor(Color.parseColor("#444848"));
		//promo text container
		TextView codeTv = new TextView(context);
		codeTv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// The promotion code is single-line with an ellipsis and takes the width left beside the
		// copy button.
		makeTextView(codeTv, promotingContent, 32, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		
		clipLayout.addView(codeTv);
		
		
		
		TextView copyBtn = new TextView(context);
		LinearLayout.LayoutParams copyBtnParams = new LinearLayout.LayoutParams((int)(142 * scaleFactor), (int)(54 * scaleFactor));
		copyBtnParams.leftMargin = (int)(10 * scaleFactor);
		copyBtn.setLayoutParams(copyBtnParams);
		copyBtn.setGravity(Gravity.CENTER);
		copyBtn.setBackgroundDrawable(copyBtnDrawable1);
		makeTextView(copyBtn, apLanguage.doCopy, 26, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		clipLayout.addView(copyBtn);

		copyBtn.setOnClickListener(new View.OnClickListener()
        { 
	           public void onClick(View v) {
	        	   // Copies the stored promotion code from the model, not anything the user typed.
	        	   doCopy(promotingContent);
	           }
        });
		
		inviteLl.addView(clipLayout);
		
        LinearLayout promotingConditionLl = new LinearLayout(context);
		// The section has a fixed height of 410 scaled units. The top row gets height 0 with
		// weight 1, so it receives what remains after the 100-unit bottom notes and their 10-unit
		// margin: 300 units at scaleFactor 1.
		LinearLayout.LayoutParams promotingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(410 * scaleFactor));
		promotingParams.topMargin = (int)(20 * scaleFactor);
		promotingParams.leftMargin = (int)(26 * scaleFactor);
		promotingParams.rightMargin = (int)(26 * scaleFactor);
		promotingConditionLl.setLayoutParams(promotingParams);
		promotingConditionLl.setOrientation(LinearLayout.VERTICAL);
		
        LinearLayout promotionTopLl = new LinearLayout(context);
		LinearLayout.LayoutParams promotingTopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0 , 1);
		promotionTopLl.setLayoutParams(promotingTopParams);
		promotionTopLl.setOrientation(LinearLayout.HORIZONTAL);
		
	    LinearLayout promotionTopLeftLl = new LinearLayout(context);
		LinearLayout.LayoutParams promotingTopLeftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT , 1);
		promotionTopLeftLl.setLayoutParams(promotingTopLeftParams);
		promotionTopLeftLl.setOrientation(LinearLayout.VERTICAL);
		TextView promotingTitleTv = new TextView(context);
		makeTextView(promotingTitleTv, apLanguage.participate_info_title, 24 , 0, Color.parseColor("#355b07"), null, Typeface.NORMAL, true, TruncateAt.END, true);
				
		TextView socialParticipateTv1 = new TextView(context);
		makeTextView(socialParticipateTv1, apLanguage.socialParticipateInfo1, 24 , 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		EditText promotingMsgEt = new EditText(context);
		LinearLayout.LayoutParams promotingMsgEtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(154 * scaleFactor));
		promotingMsgEtParams.topMargin = (int)(20 * scaleFactor);
		promotingMsgEt.setLayoutParams(promotingMsgEtParams);
		promotingMsgEt.setPadding((int)(16 * scaleFactor), (int)(10 * scaleFactor), (int)(10 * scaleFactor), (int)(16 * scaleFactor));
		// The EditText is styled with the same TextView helper; its initial text is the promotion
		// message from the detail model, and the user can edit it.
		makeTextView(promotingMsgEt, promotingMsg, 24 , 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, false, TruncateAt.END, false);
	
		promotingMsgEt.setGravity(Gravity.CENTER_VERTICAL);
		promotingMsgEt.setBackgroundDrawable(promotingMsgBg);
		
		promotionTopLeftLl.addView(promotingTitleTv);
		promotionTopLeftLl.addView(socialParticipateTv1);
		promotionTopLeftLl.addView(promotingMsgEt);
		
		
		LinearLayout promotionTopRightLl = new LinearLayout(context);
		LinearLayout.LayoutParams promotingTopRightParams = new LinearLayout.LayoutParams((int)(142 * scaleFactor), LinearLayout.LayoutParams.FILL_PARENT);
		promotingTopRightParams.leftMargin = (int)(20 * scaleFactor);
		promotionTopRightLl.setLayoutParams(promotingTopRightParams);
		promotionTopRightLl.setOrientation(LinearLayout.VERTICAL);
		promotionTopRightLl.setGravity(Gravity.CENTER);
	
		ImageView shareIv = new ImageView(context);
		shareIv.setLayoutParams(new LinearLayout.LayoutParams((int)(138 * scaleFactor), (int)(104 * scaleFactor)));
		Bitmap shareBitmap = BitmapFactory.decodeStream(context.getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/img_share.png"));
		if(shareBitmap != null) {
			shareIv.setImageBitmap(shareBitmap);
		}
		
		TextView copyBtn2 = new TextView(context);
		LinearLayout.LayoutParams copyBtnParams2 = new LinearLayout.LayoutParams((int)(142 * scaleFactor), (int)(54 * scaleFactor));
		copyBtnParams2.topMargin = (int)(8 * scaleFactor);
		copyBtn2.setLayoutParams(copyBtnParams2);
		copyBtn2.setGravity(Gravity.CENTER);
		copyBtn2.setBackgroundDrawable(copyBtnDrawable2);
		makeTextView(copyBtn2, apLanguage.doCopy, 26, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		copyBtn2.setOnClickListener(new View.OnClickListener()
        { 
	           public void onClick(View v) {
	        	   // Reads the EditText at click time, so any edits the user made are what gets
	        	   // copied.
	        	   doCopy(promotingMsgEt.getText().toString() );
	           }
        });
		
		promotionTopRightLl.addView(shareIv);
		promotionTopRightLl.addView(copyBtn2);
		
		promotionTopLl.addView(promotionTopLeftLl);
		promotionTopLl.addView(promotionTopRightLl);
		
//		promotionBottomLl = promotingCondition bottom layout  
		LinearLayout promotionBottomLl = new LinearLayout(context);
		LinearLayout.LayoutParams promotingBottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(100 * scaleFactor));
		promotingBottomParams.topMargin = (int)(10 * scaleFactor);
		promotionBottomLl.setLayoutParams(promotingBottomParams);
		promotionBottomLl.setOrientation(LinearLayout.VERTICAL);
		
		TextView socialParticipateTv2 = new TextView(context);
		makeTextView(socialParticipateTv2, apLanguage.socialParticipateInfo2, 24 , 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		TextView socialParticipateTv3 = new TextView(context);
		makeTextView(socialParticipateTv3, apLanguage.socialParticipateInfo3, 24 , 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		
		promotionBottomLl.addView(socialParticipateTv2);
		promotionBottomLl.addView(socialParticipateTv3);


		promotingConditionLl.addView(promotionTopLl);
		promotingConditionLl.addView(promotionBottomLl);
		
		inviteLl.addView(promotingConditionLl);
				
		// The caution bar ends the scroll content; its text is multi-line and clipped by the fixed
		// 86-unit height.
		TextView cautionTv = new TextView(context);
		LinearLayout.LayoutParams cautionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(86 * scaleFactor));
		cautionTv.setLayoutParams(cautionParams);
		cautionTv.setPadding((int)(26 * scaleFactor), 0, (int)(26 * scaleFactor), 0);
		makeTextView(cautionTv, apLanguage.socialCaution, 24, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, false, TruncateAt.END, false);
		cautionTv.setBackgroundColor(Color.parseColor("#7bb833"));
		cautionTv.setGravity(Gravity.CENTER_VERTICAL);
		
		inviteLl.addView(cautionTv);
	}
	
	/**
	 * Builds the empty header row: an icon, a weighted column with title, description and type
	 * lines, and a fixed-width right column with the badge and reward text, followed by a green
	 * and a white two-pixel rule. Views carry ids 0, 1 and 3 to 9; makeContentsView looks up 0, 1,
	 * 4, 5, 6, 8 and 9 to fill them.
	 */
	private View makeItemListView() {
		LinearLayout rootLayout = new LinearLayout(context);
		// The root is 160 scaled units high and holds the 158-unit row followed by the two
		// unscaled 2-pixel rules.
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(160 * scaleFactor));
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout parentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(158 * scaleFactor));
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLayout.setGravity(Gravity.CENTER_VERTICAL);
		parentLayout.setId(0);
		parentLayout.setPadding((int)(26 * scaleFactor), 0, (int)(26 * scaleFactor), 0);
	
		ImageView campaignIcon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)(128 * scaleFactor), (int)(128 * scaleFactor));
		iconParams.rightMargin = (int)(12 * scaleFactor);
		campaignIcon.setLayoutParams(iconParams);
		campaignIcon.setId(1);
		
		parentLayout.addView(campaignIcon);
		
		//right
		LinearLayout contentsLayout = new LinearLayout(context);
		// Width 0 with weight 1 lets the text column take whatever remains between the 128-unit
		// icon and the 142-unit reward column.
		contentsLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentsLayout.setId(3);
		
		TextView titleTv = new TextView(context);
		LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTv.setLayoutParams(titleTvParams);
		titleTv.setId(4);
		// Title, description and type lines are each kept to one line; makeContentsView sets the
		// ellipsis that trims overflow.
		titleTv.setSingleLine();
		contentsLayout.addView(titleTv);
		
		TextView descTv = new TextView(context);
		descTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		descTv.setId(5);
		descTv.setSingleLine();
		contentsLayout.addView(descTv);
		
		
        TextView socialTypeTv = new TextView(context);
        socialTypeTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        socialTypeTv.setId(6);
        socialTypeTv.setSingleLine();
        
        contentsLayout.addView(socialTypeTv);
        
        
		parentLayout.addView(contentsLayout);
		
		//reward layout
		LinearLayout rewardLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams((int)(142 * scaleFactor), LinearLayout.LayoutParams.WRAP_CONTENT);
		rewardParams.leftMargin = (int)(12 * scaleFactor);
		rewardLayout.setLayoutParams(rewardParams);
		rewardLayout.setOrientation(LinearLayout.VERTICAL);
		rewardLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		rewardLayout.setId(7);
		
		TextView endBadgeTv = new TextView(context);
		LinearLayout.LayoutParams endParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		endParams.bottomMargin = (int)(6 * scaleFactor);
		endBadgeTv.setLayoutParams(endParams);
		endBadgeTv.setId(8);
		endBadgeTv.setPadding((int)(8 * scaleFactor), (int)(4 * scaleFactor), (int)(8 * scaleFactor), (int)(4 * scaleFactor));
		endBadgeTv.setGravity(Gravity.RIGHT);
		
		TextView rewardTv = new TextView(context);
		rewardTv.setLayoutParams(new LinearLayout.LayoutParams((int)(142 * scaleFactor), (int)(64 * scaleFactor)));
		rewardTv.setId(9);
		rewardTv.setGravity(Gravity.RIGHT);
		
		rewardLayout.addView(endBadgeTv);
		rewardLayout.addView(rewardTv);
		
		

		parentLayout.addView(rewardLayout);

		rootLayout.addView(parentLayout);
		

		ImageView borderLayout1 = new ImageView(context);
		borderLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		borderLayout1.setBackgroundColor(Color.parseColor("#7bb833"));
		
		ImageView borderLayout2 = new ImageView(context);
		borderLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		borderLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
		

		rootLayout.addView(borderLayout1);
		rootLayout.addView(borderLayout2);
		
		return rootLayout;
	}
	
	
	/**
	 * Below API level 11 it copies through the older android.text clipboard manager; from 11 on it
	 * uses android.content. A success toast follows. Any exception is swallowed, so a failure
	 * skips the toast without any message.
	 */
	@SuppressWarnings("deprecation")
	private void doCopy(String txt) {
		 try {
			 if(Build.VERSION.SDK_INT < 11) {
		      android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		      if (clipboard != null) {
		    	   clipboard.setText(txt);
		      }
		   } else {
		      android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		      if(clipboard != null) {
		    	  clipboard.setText(txt);
		      }
		   }       
		   Toast.makeText(context, apLanguage.doCopySuccess, Toast.LENGTH_LONG).show();
		 }
		 catch(Exception e) {}
	}
	
	
	/**
	 * Reuses an existing spinner or creates one, sets its message and spinner style, and makes it
	 * non-cancelable, so only dismissProgressDialog closes it. An exception from show is printed,
	 * and the request still goes out without a spinner.
	 */
	private void makeNetworkingProgressDialog() {
        if (loadingProgDialog == null) {
       	  loadingProgDialog = new ProgressDialog(context);
        }

       	loadingProgDialog.setMessage(apLanguage.loading);
       	loadingProgDialog.setIndeterminate(false);
       	loadingProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingProgDialog.setCancelable(false);
        
        try {
        	loadingProgDialog.show();       
        } catch (Exception e) {
        	e.printStackTrace();
        } 
	}
	
	/**
	 * Dismisses only a spinner that is showing and clears the field; calling it again, or with no
	 * spinner, has no effect.
	 */
	private void dismissProgressDialog() {
		if (loadingProgDialog != null && loadingProgDialog.isShowing()){
			loadingProgDialog.dismiss();
			loadingProgDialog = null;
		}
	}
	
	/**
	 * Picks the staging or live ranking endpoint from AdPOPcornSDKVer2.IS_DEV and creates the
	 * controller on first use. It then shows the spinner and sends request type 14 with the
	 * campaign auth key, with this dialog as listener. The reply arrives in onNetResponseListener;
	 * if sending throws, the spinner is dismissed here because no reply will come.
	 */
	private void showMyRanking() {
		try {
			if(AdPOPcornSDKVer2.IS_DEV)
				social_ranking_url = "https://staging.api.example/adpopcorn/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";
			else 
				social_ranking_url = "https://live.api.example/adpopcorn/2/Api/Media/MediaService.svc/GetPromotingCampaignRankingInfo?authkey=";
			
			if(controller == null)
				controller = new APAsyncTaskController(context);
			
			makeNetworkingProgressDialog();
			// 14: social ranking request
			controller.sendRequest(14, social_ranking_url, auth, this);
		} 
		catch (Exception e) {
			dismissProgressDialog();
		}

	}
	
	/**
	 * Applies text, size, colour, typeface, line mode, ellipsis and optional fake bold to a view.
	 * size is a base unit multiplied by the inverse scale and truncated, e.g. 24 at 0.5 gives 12
	 * px. A maxWidth of 0 means no limit, and a null typeface falls back to the default with the
	 * given style.
	 */
	private void makeTextView(TextView textView, String text, int size, int maxWidth, int color, Typeface tf, int style, boolean isSingleLine, TruncateAt ellipsize, boolean bold) {
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size * ApDisplaySetterForXHigh.getInverseOfScale(context)));
		
		if(maxWidth != 0)
			textView.setMaxWidth(maxWidth);
		
		textView.setTextColor(color);
		
		if(tf == null)
			textView.setTypeface(Typeface.DEFAULT, style);
		else
			textView.setTypeface(tf, style);
			
		
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
		
		if(bold)
			textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	/**
	 * Handles the ranking reply and dismisses the spinner first, so every exit leaves it closed. A
	 * null, timed-out or empty reply shows the default error toast. Otherwise the body is parsed
	 * as JSON: Result true shows ResultMsg in an alert with an OK button, false shows the error
	 * toast, and bad JSON or a missing key throws and is caught into the same toast.
	 */
	private void callbackSocialRanking(APCampaignResultModel result) {
		dismissProgressDialog();
		
		if (result == null || result.isTimeout()) {
			Toast.makeText(context, apLanguage.error_default, Toast.LENGTH_LONG).show();
			return;
		}
		
		if (result == null || (result != null && result.getResponseString().length() <= 0)) {
			Toast.makeText(context, apLanguage.error_default, Toast.LENGTH_LONG).show();
			return;
		}
		
		try {
			apLog.logging(TAG, "return string = "+result.getResponseString(), 2);
			JSONObject jsonObject = new JSONObject(result.getResponseString());
			String resultMsg = jsonObject.getString("ResultMsg");
			// getBoolean throws if Result is absent or not a boolean, which lands in the catch
			// below as the default error toast.
			boolean callbackResult = jsonObject.getBoolean("Result");

			if (callbackResult) {
				AlertDialog.Builder alertPopup = new AlertDialog.Builder(context);
				alertPopup.setCancelable(true);
				alertPopup.setMessage(resultMsg);
				alertPopup.setPositiveButton(apLanguage.ok_button, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = alertPopup.show();
				// The back key can still close the alert, because setCancelable is true, but a tap
				// outside it no longer does.
				dialog.setCanceledOnTouchOutside(false);
			}
			else {
				Toast.makeText(context, apLanguage.error_default, Toast.LENGTH_LONG).show();
			}

		}
		catch (Exception e) {
			Toast.makeText(context, apLanguage.error_default, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Routes controller replies by request type; only 14, the ranking request sent in
	 * showMyRanking, is handled, and other types are ignored.
	 */
	@Override
	public void onNetResponseListener(int requestType, APCampaignResultModel result) {
		switch (requestType) {
		  	case 14: {
		  		callbackSocialRanking(result);
		  		break;
		  	}
		}
	}
	
	
}
