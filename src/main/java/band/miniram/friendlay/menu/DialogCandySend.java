/*
 * Shows a dialog listing friends with a checkbox each, checks them all on open, and on the send
 * button sends each checked friend a Band message or invitation through BandManager. Check state
 * lives on each FBListData.isCheck, which the adapter reads and writes in place. sendInviteBand
 * fires one profile lookup per checked friend, and every answer raises sendedCount and
 * bandCallbackCount. When both equal the checked count, the shared listener reports the "^"-joined
 * keys to the server with up to three attempts. A DBBandList is opened in every constructor,
 * supplies each row's band name, and is closed in dismiss.
 */
package band.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.Get4List;
import band.miniram.friendlay.api.SetReqSuccess;
import band.miniram.friendlay.api.data.FBListData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.listener.BandJsonListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor opens dbBand before initDialogLayout, because the adapter's getView reads band
 * names from it while rows draw.
 */
public class DialogCandySend extends BaseDialog {

	private LayoutInflater mInflater;
	private Context mContext;
	public CandySendAdapter		mAdapter;
	public LinearLayout mMainDlgLayout1;
	public RelativeLayout mMainDlgLayout2;
	public ImageView checkImg;
	public LinearLayout mCheckAllBtn;
	public RelativeLayout mSendCandyBtn;
	public RelativeLayout mSendCandyBtn2;
	public ListView mListView;
	public TextView mTopText;
	public TextView sendText;
	public ArrayList<FBListData> mList;
	public ArrayList<String> sendFbIds = new ArrayList<String>();
	protected DisplayImageOptions options;		
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public String mErrorCode;
	public String mErrorMsg;
	/**
	 * State of the check-all toggle; it starts false, and the performClick at the end of
	 * initDialogLayout flips it to true with every row checked.
	 */
	private boolean isCheckClick;
	private Animation mOutAnim;
	private BandManager bandManager;
	private BandJsonListener bandJsonListener;
	/**
	 * Number of checked friends whose profile answer has arrived and led to a send or a counted
	 * failure; compared against the checked count in initBandApi.
	 */
	private int sendedCount;
	/**
	 * Number of answers delivered to bandJsonListener, from send replies or forwarded profile
	 * failures.
	 */
	private int bandCallbackCount;
	private DBBandList dbBand;
	public DialogCandySend(Context context, int theme) {
		super(context, theme);
		this.mList = new ArrayList<FBListData>();
		dbBand = new DBBandList(context);
		dbBand.open();
		initDialogLayout(context);
	} 

	/**
	 * The list object is kept by reference and handed to the adapter, so isCheck changes made in
	 * the dialog are visible in the caller's list.
	 */
	public DialogCandySend(Context context, ArrayList<FBListData> list) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mList = list;
		dbBand = new DBBandList(context);
		dbBand.open();
		initDialogLayout(context);
	}	

	protected DialogCandySend(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mList = new ArrayList<FBListData>();
		dbBand = new DBBandList(context);
		dbBand.open();
		initDialogLayout(context);
	}
	
	/**
	 * Replaces only mList; the adapter keeps the list it was given in initDialogLayout until
	 * mAdapter.setList is called with the new one.
	 */
	public void setList(ArrayList<FBListData> list){
		this.mList = list;
	}

	/**
	 * Title and icon calls are ignored; the inflated layout carries its own top text.
	 */
	@Override
	public void setTitle(CharSequence title) {  }	
	@Override
	public void setTitle(int titleId) {  }	
	public void setIcon(int iconId) {  }	

	@Override
	public void show() {
		// Any exception from super.show, such as a window token error when the owner is gone, is
		// swallowed, so the dialog simply does not appear.
		try{
			super.show();
		}catch(Exception e){}		
	}
	@Override
	public void dismiss() {
		// The database is closed before the window goes away; getView must not run after this
		// point because it queries dbBand.
		dbBand.close();
		super.dismiss();
	}
	
	public void setMainEventListener(MainEventListener myMainEventListener){
		mMainListener = myMainEventListener;
	}	
	
	private MainEventListener mMainListener; 

	/**
	 * Order matters here: setContentView must precede every findViewById, initBandApi must create
	 * bandJsonListener before any send can start, and mList must be set before the adapter takes
	 * it.
	 */
	private void initDialogLayout(Context context) {
		mContext = context;
		
	    // Stub, empty-URI and failure cases all show the same frame image; RGB_565 uses two bytes
	    // per pixel instead of four for ARGB_8888.
	    options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.frame_s_failed)
				.showImageForEmptyUri(R.drawable.frame_s_failed)
				.showImageOnFail(R.drawable.frame_s_failed)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();		
		
		LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_candy_send,
				null);

		// A ColorDrawable of 0 is fully transparent, so only the layout's own shapes are drawn
		// over the translucent theme.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		setContentView(layout);	
		
		initBandApi();
		
		mMainDlgLayout1 = (LinearLayout) findViewById(R.id.dlg_send_candy_layout1);
		mMainDlgLayout2 = (RelativeLayout) findViewById(R.id.dlg_send_candy_layout2);
		
		mTopText = (TextView) findViewById(R.id.dlg_send_candy_top_text);
		
		mCheckAllBtn = (LinearLayout) findViewById(R.id.dlg_send_candy_checkall);
		
		mSendCandyBtn = (RelativeLayout) findViewById(R.id.dlg_send_candy_bt);
		mSendCandyBtn2 = (RelativeLayout) findViewById(R.id.dlg_send_candy_bt2);
		checkImg = (ImageView) findViewById(R.id.candy_list_send_bt_check_img);
		sendText =  (TextView) findViewById(R.id.dlg_sned_candy_text);

		LogUtils.vv("log1", "캔디보내기 팝업");
		mOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out3);
		// The out animation's listener hides the first layout and dismisses the dialog when it
		// ends, so every close path goes through this animation.
		mOutAnim.setAnimationListener(startOkComplete);
		
		mListView = (ListView) findViewById(R.id.dlg_send_candy_listview);
		mAdapter = new CandySendAdapter();
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		
		mCheckAllBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override

			public void onClick(View v) {
				// First tap checks every item in mList and shows the pressed images; the next tap
				// unchecks them all, and the flag flips after either branch.
				if(!isCheckClick){
					mCheckAllBtn.setBackgroundResource(R.drawable.bt_05_p);
					checkImg.setImageResource(R.drawable.bt_05check_p);
					
					for(int i=0;i < mList.size();i++){
						mList.get(i).isCheck = true;
					}
					
					mAdapter.notifyDataSetChanged();
					
				}else{
					mCheckAllBtn.setBackgroundResource(R.drawable.bt_05);
					checkImg.setImageResource(R.drawable.bt_05check);
					
					for(int i=0;i < mList.size();i++){
						mList.get(i).isCheck = false;
					}
					
					mAdapter.notifyDataSetChanged();		
				}
				isCheckClick = !isCheckClick;
			}
		});		
		
		ImageView closeBtn = (ImageView)findViewById(R.id.dlg_send_candy_img_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isStartAnim is set when the out animation starts, so repeated taps during it do
				// not restart the animation.
				if(!isStartAnim)
				mMainDlgLayout2.startAnimation(mOutAnim);
			}
		});	
		
		// Rewrites the single saved row with the current time as the save time. The old row is
		// read before deleteAllDB because is_login, band_auth_time, event_show, gender_show and
		// ad_time are carried over from it. The flag is cleared afterwards, so this runs once per set.
		if(Constants.isRunOn){
			LogUtils.vv("log1", "캔디보내기에서 savetime 저장");
			DBProvider db = new DBProvider(mContext);
			db.open();
			DBData data = db.getDBData();
			db.deleteAllDB();
			db.insertDB( Config.getString("user_key"), Config.getString("session_key"), System.currentTimeMillis()+"", Config.getString("access_token"),
		 			 Config.getString("API_SERVER_URL"),  Config.getString("MEM_NAME"), Config.getString("my_img_path"), Config.getString("event_no"), data.isLogin , data.band_auth_time , data.event_show , data.gender_show , data.ad_time);
			db.close();
			Constants.isRunOn = false;
		}
		
		AnimUtils.scaleIn(mMainDlgLayout2, 200);
		// Runs the check-all handler once; with isCheckClick still false, every friend starts
		// checked and the toggle reads as pressed.
		mCheckAllBtn.performClick();
		setMenuBlingBtn(mSendCandyBtn2, true);
	}
	
	/**
	 * true makes the view visible and attaches the menu_bling animation; false hides it and clears
	 * any animation.
	 */
	public void setMenuBlingBtn(View view, boolean aniStart){
    	if(aniStart){
    		view.setVisibility(View.VISIBLE);
    		view.setAnimation(AnimationUtils.loadAnimation(mContext,
    				R.anim.menu_bling));
    	}else{
    		view.setVisibility(View.GONE);
    		view.clearAnimation();
    	}
    }	
	
	/**
	 * Only used to post delayed runnables for setSendTextAnim; it binds to the looper of the
	 * thread that builds the dialog.
	 */
	Handler mHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
		      super.handleMessage(msg);
		      int what = msg.what;
		 }
	}; 
	/**
	 * One cycle: scale 0.8 to 1.1 over 500 ms, after 400 ms scale 1.1 to 1.0 over 400 ms, then
	 * wait 500 ms and start again, so it repeats with no end condition.
	 */
	private void setSendTextAnim(final View view){
    	AnimUtils.scaleInOver3(view, 500, 0.8f, 1.1f, 1.0f, 1.0f, null);    	
    	mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
		    	AnimUtils.scaleInOver3(view, 400, 1.1f, 1.0f, 1.0f, 1.0f, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {}					
					@Override
					public void onAnimationRepeat(Animation arg0) {}										
					@Override
					public void onAnimationEnd(Animation arg0) {
				         mHandler.postDelayed(new Runnable() {    					
    						@Override
    						public void run() {
    							setSendTextAnim(view);    							
    						}
    					}, 500);		                 
					}
				});
			}
		}, 400);    	
	} 
	
	
	/**
	 * A null listener is ignored and the send button gets no click handler.
	 */
	public void setSendListener(android.content.DialogInterface.OnClickListener onClickListener) {
 
		if (onClickListener != null) {
			mNegativeClickListener = onClickListener;
			 
			mSendCandyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The caller's listener runs first with BUTTON_NEGATIVE, before the checked
					// count is tested, so it is called even when nothing is sent.
					mNegativeClickListener.onClick(DialogCandySend.this, DialogInterface.BUTTON_NEGATIVE);
					if(mAdapter.getCheckedCount()>0){						
						mAdapter.sendInviteBand();
					
					}else{
						Toast.makeText(mContext, mContext.getResources().getString(R.string.no_fackbook_select), Toast.LENGTH_SHORT).show();
					}
					// The dialog closes after every tap, whether or not a send started; replies
					// then arrive through listeners that still reference the dismissed dialog.
					if (!isStartAnim)
						mMainDlgLayout2.startAnimation(mOutAnim);
				}
			});
		}
	}
	
	/**
	 * count is the number of attempts left. Started at 3, three failures go 3, 2, 1, 0, and at 0
	 * the listener receives the last stored error message and code. isSuccess is sent as given.
	 */
	private void apiSendFbIds(final String ids, final int count, final String isSuccess) {
		LogUtils.vv("log1","보낼 ids: " + ids);
		if (count == 0) {
			if (mMainListener != null)
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
		} else {
			SetReqSuccess reqSussess = new SetReqSuccess(
					Config.getString("user_key"), Config.getString("session_key"), ids, isSuccess);
			reqSussess.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					if (data.isSuccessed()) {
						LogUtils.vv("log1", "캔디보내기 완료후 서버응답 완료. 캔디충전됨");
						final SetReqSuccess result = (SetReqSuccess) data;
						// The number in the toast is the checked count at the moment the reply
						// arrives, not at the moment of sending.
						final String candyPlusMsg = String.format(mContext.getResources().getString(R.string.candy_plus),  mAdapter.getCheckedCount());
						SimpleDialogs.createCustomDialog(mContext, result.message, false, new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {	
								Toast.makeText(mContext, candyPlusMsg, Toast.LENGTH_SHORT).show();
								if(mMainListener != null){
									// Hands the server's candy count, timer and refill seconds to
									// the main listener only after the user closes the result
									// dialog.
									mMainListener.onTimerTaskCall(result.candy_count, result.candy_timer, result.refill_sec, true);
								}
							}			
						}).show();													
					} else {
						mErrorMsg = data.getErrorMsg();
			      		mErrorCode = data.getErrorCode();
			      		apiSendFbIds(ids, count - 1, isSuccess);
			      	}
				}
			});
		}
	}
	
	/**
	 * Same retry scheme as apiSendFbIds: each failure stores the error and retries with count - 1,
	 * and reaching 0 reports the last error.
	 */
	private void apiGetCandySendList(final int count) {
		if (count == 0) {
			if (mMainListener != null)
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);				
		} else {
			Get4List list4req = new Get4List(Config.getString("user_key"), Config.getString("session_key"), "0", "5");
			list4req.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					if (data.isSuccessed()) {
						// On success both mList and the adapter's list are replaced by the server
						// list, so earlier check marks are lost; an empty result closes the
						// dialog.
						mList = (ArrayList<FBListData>) data.getList();				
						mAdapter.setList(mList);
						mAdapter.notifyDataSetInvalidated();
						Get4List list = (Get4List)data;
														
						if(mList.size() == 0){
							dismiss();
						}
					} 
					else {
			      		mErrorMsg = data.getErrorMsg();
			      		mErrorCode = data.getErrorCode();
			      		apiGetCandySendList(count - 1);
			      	}
				}
			});
		}
	}	

	/**
	 * Rows are backed by the FBListData items themselves; checking a box writes isCheck on the
	 * item at that position.
	 */
	class CandySendAdapter extends BaseAdapter {
		private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
        ArrayList<FBListData> list = new ArrayList<FBListData>(); 

        public CandySendAdapter() {  }
    	public void setList(ArrayList<FBListData> mListTemp) {
    		list = mListTemp;
    	}
    	public ArrayList<FBListData> getList() {
    		return list;
    	}        
        @Override
        public int getCount() {
            return list.size();  
        }
        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
			if(convertView == null){
	            convertView =  View.inflate(mContext, R.layout.list_item_candy_send, null); 
	            holder = new ViewHolder();

		        holder.layout = (LinearLayout) convertView.findViewById(R.id.candy_send_layout);		        
				holder.friendImg = (ImageView) convertView.findViewById(R.id.candy_send_image);
				holder.friendName = (TextView) convertView.findViewById(R.id.candy_send_name);
				holder.bandName = (TextView) convertView.findViewById(R.id.candy_band_name);
				
				holder.checkView = (CheckBox) convertView.findViewById(R.id.candy_send_x_bt);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// A final copy so the row click listener can reach this row's checkbox.
			final ViewHolder holder1 = holder;
			
			holder.friendName.setText(list.get(position).mem_name);
			holder.bandName.setText(dbBand.getBandNameSingle(list.get(position).band_key));

			// Both branches call displayImage; an empty URL skips the listener, so the options'
			// empty-URI frame is shown without the circular crop.
			if(!TextUtils.isEmpty(list.get(position).main_img_url)) {
				imageLoader.displayImage(list.get(position).main_img_url, holder.friendImg, options, animateFirstListener);
			} else {
				imageLoader.displayImage(list.get(position).main_img_url, holder.friendImg, options);
			}
            holder.layout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Tapping anywhere on the row toggles the checkbox, which fires the change
					// listener below.
					holder1.checkView.performClick();					
				}
			});
            // The listener is replaced before setChecked runs, so the programmatic setChecked on a
            // recycled view reaches the listener for this position and writes back the value it
            // already holds.
            holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
					if(isChecked) {
						list.get(position).isCheck = true;		
					}else {
						list.get(position).isCheck = false;		
					}
				}
			});
			if(list.get(position).isCheck) {
				holder.checkView.setChecked(true);
			}else{
				holder.checkView.setChecked(false);				
			}
			return convertView;
		}
        
        /**
         * Counts over the whole list on each call; the send button and every band callback call
         * it.
         */
        public int getCheckedCount(){
        	int count = 0;
        	for(int i=0; i<list.size(); i++){
        		if(list.get(i).isCheck){
        			count ++;        			
        		}
        	}
        	return count;
        }
        
        /**
         * Each checked key is followed by "^", so keys a and b give "a^b^", and no checked rows
         * give an empty string.
         */
        public String getCheckedUserKeyOther(){
        	StringBuffer buffer = new StringBuffer();
        	for(int i=0; i<list.size(); i++){
        		if(list.get(i).isCheck){
        			buffer.append(list.get(i).user_key_other).append("^");
        		}
        	}
        	LogUtils.vv("temp", "buffer: " + buffer.toString());
        	return buffer.toString();        	
        }
        
        // App members get a message, others get an invitation
        public void sendInviteBand(){
        	// The index is captured per iteration because the profile replies arrive later and in
        	// any order.
        	for(int i=0; i<list.size(); i++){
        		if(list.get(i).isCheck){
        			final int index = i;
        			bandManager.getProfile(list.get(i).user_key_other, new BandJsonListener() {
        			    @Override
        			    public void onSuccess(JSONObject result) {
        			        try {
        			            boolean is_app_member = result.getJSONObject("result_data").getBoolean("is_app_member");
        			            boolean message_allowed = result.getJSONObject("result_data").getBoolean("message_allowed");

        			            // The branch depends only on is_app_member; message_allowed is
        			            // read but does not affect which call is made.
        			            if(is_app_member) {
        			            	Map<String, String> map = new HashMap<String, String>();
        		  			    	map.put("text", mContext.getResources().getString(R.string.band_invite_bottom_msg));
        		  			    	// sendedCount is raised before the send starts, so it counts
        		  			    	// sends issued and not replies.
        		  			    	++sendedCount;
        		  			    	bandManager.sendMessage(list.get(index).user_key_other, mContext.getResources().getString(R.string.band_invite_msg),
        		  			    			mContext.getResources().getString(R.string.band_invite_title), Config.getString("WEB_SERVER_URL")+"/image/message?d="+ System.currentTimeMillis(), map, bandJsonListener);
        			            }else {
        		  			    	Map<String, String> map = new HashMap<String, String>();
        		  			    	map.put("text", mContext.getResources().getString(R.string.band_invite_bottom_msg));
        		  			    	++sendedCount;
        		  			    	bandManager.sendInvitation(list.get(index).user_key_other, 
        		  			    			mContext.getResources().getString(R.string.band_invite_msg), mContext.getResources().getString(R.string.band_invite_title),
        		  			    			Config.getString("WEB_SERVER_URL")+"/image/message?d="+ System.currentTimeMillis(), map, bandJsonListener);
        			            }
        			        } catch (JSONException e) {
        			            // A JSON error counts as a send that failed for this friend.
        			            e.printStackTrace();
        			            ++sendedCount;
        			            // Forwarding to the shared listener's onError raises
        			            // bandCallbackCount, keeping the two counters equal for this
        			            // friend.
        			            bandJsonListener.onError(result);
        			        }
        			    }

						@Override
        			    public void onError(JSONObject result) {
						    // A failed profile lookup counts as a send that failed, so the report
						    // still goes out once every friend has an answer.
						    ++sendedCount;
						    bandJsonListener.onError(result);
        			    }
        			});
        		}
        	}
        }
        
        /**
         * Caches a row's child views so getView avoids repeated findViewById on recycled rows.
         */
        class ViewHolder{
        	TextView friendName;
			ImageView friendImg;
			LinearLayout layout;
			CheckBox checkView;
			TextView bandName;

        } 
	}
    /**
     * Fades an image in only the first time its URI loads, tracked in a synchronized list, then
     * replaces it with a circular crop on every load.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
			
				Bitmap cbm;					
				try {			
					cbm = Common.getCircularBitmap(loadedImage);	
					imageView.setImageBitmap(cbm);
				} catch (OutOfMemoryError e) {
					LogUtils.vv("cook", "OutOfMemoryError");				
					Bitmap resize = Common.resizeBitmapImage(loadedImage); 				
					cbm = Common.getCircularBitmap(resize);
					imageView.setImageBitmap(cbm);
				}				
			}
		}
	}	
    
	/**
	 * True while the close animation runs; it gates both the close button and the send button.
	 */
	boolean isStartAnim;
	private	Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {	  				
			isStartAnim = true;	  				
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {}					
		@Override
		public void onAnimationEnd(Animation arg0) {		
			// Ends the close animation by hiding the first layout and dismissing, which also
			// closes dbBand.
			mMainDlgLayout1.setVisibility(View.GONE);
			dismiss();	
			isStartAnim = false;
		}
    }; 
    
    // Reports to the server once every checked friend has been sent to and answered
    private void initBandApi() {
    	// The report goes out only when both counters equal the current checked count. With three
    	// checked, the third answer triggers it. The label comes from whichever answer arrives
    	// last: with two checked, a success then an error gives "fail".
    	bandManager = BandManager.getInstance();
    	 bandJsonListener = new BandJsonListener() {
				@Override
				public void onSuccess(JSONObject result) {				  
				    ++bandCallbackCount;
				    LogUtils.vv("temp", "성공 result: " + result);
				    LogUtils.vv("temp", "체크된 수: " + mAdapter.getCheckedCount() + ", send call count:" + sendedCount + ", bandCallbackCount: " + bandCallbackCount);
				    if(mAdapter.getCheckedCount() == sendedCount && mAdapter.getCheckedCount() == bandCallbackCount){
				    	apiSendFbIds(mAdapter.getCheckedUserKeyOther(), 3, "success");				    	
				    }
				}
				
				@Override
				public void onError(JSONObject result) {
				    ++bandCallbackCount;
				    LogUtils.vv("temp", "실패 result: " + result);
				    LogUtils.vv("temp", "체크된 수: " + mAdapter.getCheckedCount() + ", send call count:" + sendedCount + ", bandCallbackCount: " + bandCallbackCount);
				    if(mAdapter.getCheckedCount() == sendedCount && mAdapter.getCheckedCount() == bandCallbackCount){
				    	apiSendFbIds(mAdapter.getCheckedUserKeyOther(), 3, "fail");
				    }
				}
			};
    }
    
	/**
	 * Set by setSendListener and called with BUTTON_NEGATIVE on each send button tap.
	 */
	private android.content.DialogInterface.OnClickListener mNegativeClickListener;
	private android.content.DialogInterface.OnClickListener mNeutralClickListener;
	private android.content.DialogInterface.OnClickListener mPositiveClickListener;
}
