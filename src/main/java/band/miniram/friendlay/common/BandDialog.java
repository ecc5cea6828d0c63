/*
 * Shows a dialog listing the bands stored by DBBandList, lets the user tick bands one by one or
 * all at once, and hands the ticked ones to a BandDlgListListener. Every constructor opens dbBand
 * and reads mList before initDialogLayout builds the views, so the adapter and the click handlers
 * share the same BandData objects, whose check string ("1" or "0") is the selection state.
 * Confirming writes every row's state back to the database in one transaction, then plays the
 * closing animation, whose end dismisses the dialog and closes dbBand.
 */
package band.miniram.friendlay.common;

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
import band.miniram.friendlay.api.data.BandData;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public  class BandDialog extends BaseDialog{
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	private DialogInterface.OnClickListener mPositiveClickListener;
	private DialogInterface.OnClickListener mNeutralClickListener;
	private DialogInterface.OnClickListener mNegativeClickListener;	
	
	public ArrayList<String> sendFbIds = new ArrayList<String>();
	/**
	 * Shared with the adapter by reference, so check changes made by row clicks are seen by the
	 * select-all and send handlers.
	 */
	public ArrayList<BandData> mList;
	public BandAdapter mAdapter;
	public ListView mListView;
	
	private MainEventListener mMainListener;
	public LinearLayout mMainDlgLayout1;
	public RelativeLayout mMainDlgLayout2;

	private Animation mOutAnim;
	public String mErrorCode, mErrorMsg;
	public RelativeLayout mSendCandyBtn;
	public RelativeLayout mSendCandyBtn2; 
	
	public TextView mTopText;
	public TextView mSubText;
	public LinearLayout mCheckAllBtn;
	public TextView sendText;
	/**
	 * Select-all toggle state: false means the next tap checks every band, true means it unchecks
	 * them.
	 */
	private boolean isCheckClick;
	public ImageView checkImg;

	private DBBandList dbBand;

    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Like the one-argument constructor, this opens dbBand and loads mList before
	 * initDialogLayout runs.
	 */
	public BandDialog(Context context, int theme){
    	super(context, theme);
        dbBand = new DBBandList(context);
    	dbBand.open();
		mList = dbBand.getDBBandList();
    	initDialogLayout(context);
	}
    
    protected BandDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        dbBand = new DBBandList(context);
    	dbBand.open();
		mList = dbBand.getDBBandList();
    	initDialogLayout(context);
    }
    
    public BandDialog(Context context) {
        // Uses the translucent no-title theme so only the inflated layout shows over the screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        dbBand = new DBBandList(context);
    	dbBand.open();
		mList = dbBand.getDBBandList();
		LogUtils.vv("cook", "밴드 size : " + mList.size());
        initDialogLayout(context);
    }
    
    /**
     * Replaces the list of both the dialog and the adapter, and refreshes the rows.
     */
    public void setList(ArrayList<BandData> list){
    	// Both references must change together, or the select-all and send handlers would walk a
    	// different list from the one on screen.
    	this.mList = list;
    	mAdapter.setList(list);
    	mAdapter.notifyDataSetChanged();
    }

    /**
     * Title and icon setters are overridden with empty bodies, so calls to them leave the custom
     * layout unchanged.
     */
    public void setTitle(int titleID) { }
	@Override
    public void setTitle(CharSequence title) { }
    public void setIcon(int drawID) { }
    
    @Override
    public void show(){
    	// Any exception from showing the window is caught and dropped, so it never reaches the
    	// caller and the dialog simply stays hidden.
    	try{
    		super.show();
    	}
    	catch(Exception e){
    	}
    }
    @Override
    public void dismiss(){
    	// The null check covers a database that was never opened.
    	if(dbBand != null) dbBand.close();
    	// dbBand is closed before the window goes, including on the dismiss issued at the end of
    	// the closing animation.
    	super.dismiss();
   }
    
    public void setMainEventListener(MainEventListener myMainEventListener){
    	mMainListener = myMainEventListener;
    }
    
    /**
     * Has no message cases; it is used only to post the delayed runnables in setSendTextAnim.
     */
    Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what){
    		}
    	}
    };
    /**
     * True from the start to the end of the closing animation; the close and send handlers check
     * it so a second tap does not restart the animation.
     */
    boolean isStartAnim;
	
	private void initDialogLayout(Context context){
		// mContext must be set first because the animation loading below and the adapter's row
		// inflation use it.
		mContext = context;

        // Every row image shows frame_s_failed while loading, for an empty URI and on failure, and
        // is cached in memory and on disc as RGB_565.
        options = new DisplayImageOptions.Builder() // 이미지 로딩 옵션 세팅
		.showStubImage(R.drawable.frame_s_failed).showImageForEmptyUri(R.drawable.frame_s_failed)
		.showImageOnFail(R.drawable.frame_s_failed).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
		View layout = this.getLayoutInflater().inflate(R.layout.dialog_band, null);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.setContentView(layout);

		mListView = (ListView) this.findViewById(R.id.dlg_band_listview);

		mAdapter = new BandAdapter();
		// The adapter gets the same mList object, not a copy, so checkbox changes in rows land in
		// the list the buttons read.
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);

		mMainDlgLayout1 = (LinearLayout) this.findViewById(R.id.dlg_band_layout1);
		mMainDlgLayout2 = (RelativeLayout) this.findViewById(R.id.dlg_band_layout2);

		mTopText = (TextView) this.findViewById(R.id.dlg_band_top_text);
		mSubText = (TextView) this.findViewById(R.id.dlg_band_top_text2);
		mCheckAllBtn = (LinearLayout) this.findViewById(R.id.dlg_band_checkall);
		mSendCandyBtn = (RelativeLayout) this.findViewById(R.id.dlg_band_bt);
		mSendCandyBtn2 = (RelativeLayout) this.findViewById(R.id.dlg_band_bt2);
		checkImg = (ImageView) this.findViewById(R.id.band_send_bt_check_img);
		sendText = (TextView) this.findViewById(R.id.dlg_band_text);
		    		
		LogUtils.vv("log1", "캔디보내기 팝업");
		mOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out3);
		// startOkComplete sets isStartAnim while this animation runs and dismisses the dialog when
		// it ends.
		mOutAnim.setAnimationListener(startOkComplete);
		mCheckAllBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with three bands, the first tap sets all three check values to "1" and
				// shows the pressed images; the second sets them all to "0". The flag flips on
				// every tap whatever the rows' current states are.
				if(!isCheckClick){
					mCheckAllBtn.setBackgroundResource(R.drawable.bt_05_p);
					checkImg.setImageResource(R.drawable.bt_05check_p);
					for(int i=0; i<mList.size(); i++){
						mList.get(i).check = "1";
					}
					// notifyDataSetChanged redraws the rows so each CheckBox is set from its row's
					// new check value.
					mAdapter.notifyDataSetChanged();
				}
				else{
					mCheckAllBtn.setBackgroundResource(R.drawable.bt_05);
					checkImg.setImageResource(R.drawable.bt_05check);
					for(int i=0; i<mList.size(); i++){
						mList.get(i).check = "0";
					}
					mAdapter.notifyDataSetChanged();
				}
				isCheckClick = !isCheckClick;
			}
		});
		
		ImageView closeBtn = (ImageView) this.findViewById(R.id.dlg_band_img_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isStartAnim) {
					// The dialog is not dismissed here; the animation's end handler does it.
					mMainDlgLayout2.startAnimation(mOutAnim);
				}
			}
		});

		mSendCandyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing ticked, only a toast is shown and the dialog stays open.
				if(mAdapter.getCheckedCount()>0){
					ArrayList<BandData> data = new ArrayList<BandData>();
					// Without a listener, nothing is written to the database and no bands are
					// passed on, but the dialog still closes.
					if(mBandDlgListener != null){
						// All row updates run in one transaction: each band_key is stored as "1"
						// if ticked and "0" otherwise, so the stored selection matches the dialog.
						// Example: bands A and B ticked and C not stores A=1, B=1, C=0 and passes
						// [A, B].
						dbBand.beginTransaction();
						for(int i=0; i<mList.size(); i++){
							if(mList.get(i).check.equalsIgnoreCase("1")){
								data.add(mList.get(i));
								dbBand.updateDB(mList.get(i).band_key, "1");
							}
							else{
								dbBand.updateDB(mList.get(i).band_key, "0");
							}
						}
						dbBand.setTransactionSuccessful();
						dbBand.endTransaction();
						// The callback receives the ticked rows in list order, after the database
						// updates have been issued.
						mBandDlgListener.onCallbackSeletedBand(data);
					}
					if (!isStartAnim) { // 팝업 뒤에도 한번더 클릭되는거 방지
						mMainDlgLayout2.startAnimation(mOutAnim);
					}
				}
				else{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.no_band_select), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// The opening scale-in runs on mMainDlgLayout2, the same view the closing animation later
		// runs on.
		AnimUtils.scaleIn(mMainDlgLayout2, 200);
        /* btn1 Anim */
        setMenuBlingBtn(mSendCandyBtn2, true);

	}
	
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mMainDlgLayout1.setVisibility(View.GONE);
			// Dismissing here also closes dbBand through the overridden dismiss.
			dismiss();
			isStartAnim = false;
		}
	};

    /**
     * true shows the view with the menu_bling animation attached; false hides it and clears any
     * animation.
     */
    public void setMenuBlingBtn(final View view, boolean b){   
		if(b == true){
			view.setVisibility(View.VISIBLE);
			view.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_bling));
		}
		else{
			view.setVisibility(View.GONE);
			view.clearAnimation();
		}
	}
    
    /**
     * Repeats itself: one scaleInOver3 call runs now, a second is posted 400 later, and 500 after
     * that second animation ends the method calls itself again through mHandler, so the cycle has
     * no end condition of its own.
     */
    private void setSendTextAnim(final View view){
    	AnimUtils.scaleInOver3(view, 500, 0.8f, 1.1f, 1.0f, 1.0f, null);
    	mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimUtils.scaleInOver3(view, 400, 1.1f, 1.0f, 1.0f, 1.0f, new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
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
	 * Binds BandData rows to list_band_dlg_item views and writes checkbox changes back into each
	 * row's check field.
	 */
	class BandAdapter extends BaseAdapter{
		private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		
		/**
		 * Starts empty so getCount works before setList; setList replaces it with the caller's
		 * list by reference.
		 */
		ArrayList<BandData> list = new ArrayList<BandData>();
		
		public BandAdapter(){
		}
		
		public void setList(ArrayList<BandData> mListTemp){
			this.list = mListTemp;
		}
		public ArrayList<BandData> getList(){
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder;
			
			// Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
			// new row is inflated.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.list_band_dlg_item, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout)convertView.findViewById(R.id.dlg_band_layout);
				holder.bandImage = (ImageView)convertView.findViewById(R.id.dlg_band_image);
				holder.bandName = (TextView)convertView.findViewById(R.id.dlg_band_name);
				holder.checkView = (CheckBox)convertView.findViewById(R.id.dlg_band_x_bt);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bandName.setText(list.get(pos).name);
			
			// Non-empty URLs use animateFirstListener for a fade on first load; an empty or null
			// URL is still passed to the loader, which shows the empty-URI image from options.
			if(!TextUtils.isEmpty(list.get(pos).cover_image_url)){
				LogUtils.vv("temp", "로드 pos: "+pos);
				imageLoader.displayImage(list.get(pos).cover_image_url, holder.bandImage, options, animateFirstListener);
			}
			else{
				imageLoader.displayImage(list.get(pos).cover_image_url, holder.bandImage, options);
			}
			
			final ViewHolder holder1 = holder;
			
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row toggles the CheckBox, which fires the listener
					// below.
					holder1.checkView.performClick();
				}
			});
			// The listener is replaced before setChecked below, so a recycled view's old listener
			// cannot write into the row it showed before, and restoring the box from the row's
			// value only writes that same value back.
			holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					if(isChecked) list.get(pos).check = "1";
					else list.get(pos).check = "0";
				}
			});
			

			// The row's check value decides the box state; it must be "1" in any letter case to
			// show ticked.
			if(list.get(pos).check.equalsIgnoreCase("1")){
				holder.checkView.setChecked(true);
			}
			else{
				holder.checkView.setChecked(false);
			}
			
			return convertView;
		}
		
		/**
		 * Counts rows whose check is "1" in any letter case; the send button needs at least one.
		 */
		public int getCheckedCount(){
			int count=0;
			for(int i=0; i<list.size(); i++){
				if(list.get(i).check.equalsIgnoreCase("1")) count++;					
			}
			LogUtils.vv("log1", "checked count: "+count);
			return count;
		}
		
		class ViewHolder {
			LinearLayout layout;
			ImageView bandImage;
			TextView bandName;
			CheckBox checkView;
		}
	}
	
	/**
	 * Fades an image in over 200 ms only the first time its URI finishes loading in this dialog;
	 * later loads of the same URI, such as rows scrolled back into view, show without the fade.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The adapter keeps one instance, so this list holds the URIs already faded in.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips both the fade and the record, so a failed load can still fade in
            // on a later success.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 200);
                    displayedImages.add(imageUri);
                }
                LogUtils.vv("temp", "이미지로드");
            }
        }
    }
	
	/**
	 * Receives the ticked bands when the send button is pressed with at least one band selected.
	 */
	public interface BandDlgListListener {
		public void onCallbackSeletedBand(ArrayList<BandData> data);
	}
	
	public void setBandDlgListener(BandDlgListListener bandDlgListener) {
		mBandDlgListener = bandDlgListener;
	}
	
	/**
	 * Stays null until setBandDlgListener is called; until then the send handler skips the
	 * database update and the callback.
	 */
	private BandDlgListListener mBandDlgListener;
}
