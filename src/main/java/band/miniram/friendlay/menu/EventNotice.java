/*
 * The fragment sets the shared title bar, fetches the list with the stored user and session keys,
 * and marks each event new by matching its number against the badge file's comma-separated text.
 * The file is emptied once a list arrives. A tap pushes an EventNoticeDetail onto the back stack,
 * passing on the same slide menu and listeners this fragment was given by its setters.
 */
package band.miniram.friendlay.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetEventList;
import band.miniram.friendlay.api.data.EventData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * The event list (/event/list). The events named in bandEvent.txt are marked new; opening the
 * list clears the file and the menu's event badge. A tap opens the event page.
 */
public class EventNotice extends BaseFragment {

	/**
	 * These three are passed on to each detail page; mMainListener also receives request errors.
	 */
	private SlidingMenu mSlideMenu;
	private FriendLayMain.MyMainEventListener mMainListener;
	private FriendLayMain.MenuMoveClass mMenuMoveListener;
	/**
	 * Backs the adapter; it is refilled in place on each successful reply, so the adapter keeps
	 * the same list.
	 */
	private final ArrayList<EventData> mList = new ArrayList<EventData>();
	private EventAdapter mAdapter;
	private View mMainLayout;
	private Animation mOutAnim;

	public void setSlideMenu(SlidingMenu menu) {
		mSlideMenu = menu;
	}

	public void setMainEventListener(FriendLayMain.MyMainEventListener listener) {
		mMainListener = listener;
	}

	public void setMenuMoveListener(FriendLayMain.MenuMoveClass listener) {
		mMenuMoveListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_event_notice, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() and the host activity's title views are both available by this point.
		mMainLayout = getView().findViewById(R.id.event_notice_layout);
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		setTitleViews();
		ListView listView = (ListView) getView().findViewById(R.id.event_listview);
		mAdapter = new EventAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openEvent(mList.get(position));
			}
		});
		apiGetEventList();
	}

	/**
	 * Shows the menu and candy buttons and hides the back, filter, single-list and bug-report
	 * buttons in the host activity's shared title bar.
	 */
	public void setTitleViews() {
		((TextView) getActivity().findViewById(R.id.t_title)).setText(R.string.event_str);
		getActivity().findViewById(R.id.t_menu_bt).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.t_menu_back).setVisibility(View.GONE);
		getActivity().findViewById(R.id.band_fiter_bt).setVisibility(View.GONE);
		getActivity().findViewById(R.id.list_single_bt).setVisibility(View.GONE);
		getActivity().findViewById(R.id.t_bug_report).setVisibility(View.GONE);
		getActivity().findViewById(R.id.t_candy_bt).setVisibility(View.VISIBLE);
	}

	/** The list slides away while an event page comes in over it. */
	public void outAnimation() {
		// Does nothing before onActivityCreated has found the layout.
		if (mMainLayout != null) {
			mMainLayout.startAnimation(mOutAnim);
		}
	}

	private void openEvent(EventData data) {
		EventNoticeDetail detail = EventNoticeDetail.newInstance();
		detail.setData(data.url, data.title);
		detail.setMainEventListener(mMainListener);
		detail.setMenuMoveListener(mMenuMoveListener);
		detail.setSlideMenu(mSlideMenu);
		// The detail is added over the list rather than replacing it, and it goes on the back
		// stack, so Back removes the detail and the list shows again; commitAllowingStateLoss does
		// not throw if the activity's state was already saved.
		getFragmentManager().beginTransaction().addToBackStack("event_detail")
				.add(R.id.content_frame, detail, "event_detail").commitAllowingStateLoss();
	}

	private void apiGetEventList() {
		showUiHoldAnimDlg();
		GetEventList list = new GetEventList(Config.getString("user_key"), Config.getString("session_key"));
		list.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				dismissUiHoldAnimDlg();
				// Failures go to the main listener with the server's message and code, and the
				// list and badge file stay as they were.
				if (!data.isSuccessed()) {
					if (mMainListener != null) {
						mMainListener.onResErrorEventCall(data.getErrorMsg(), data.getErrorCode());
					}
					return;
				}
				// The reply can arrive after the view is gone, so nothing is drawn then.
				if (getView() == null) {
					return;
				}
				GetEventList result = (GetEventList) data;
				String badge = Common.readFileData(badgeFile());
				// A leading comma is added before the file's comma-terminated numbers: a file of
				// 3,7, gives ,3,7, which contains ,7, but not ,37, so event 37 is not marked.
				String newEvents = "," + (badge == null ? "" : badge);
				mList.clear();
				if (result.mList != null) {
					for (EventData event : result.mList) {
						event.is_new = newEvents.contains("," + event.event_no + ",");
						mList.add(event);
					}
				}
				mAdapter.notifyDataSetChanged();
				TextView empty = (TextView) getView().findViewById(R.id.event_empty_ms);
				empty.setText(result.no_result_msg);
				// The server's empty-list message shows only when no events came and the message
				// is not empty.
				empty.setVisibility(mList.isEmpty() && !TextUtils.isEmpty(result.no_result_msg) ? View.VISIBLE : View.GONE);
				// The events are seen: the badge goes.
				Common.String_File_Save("", Common.Device_SDCard_Paht() + "/some_band", "bandEvent.txt");
				MenuListFragment.newInstance().setEventNew(false);
			}
		});
	}

	private static String badgeFile() {
		return Common.Device_SDCard_Paht() + "/some_band/bandEvent.txt";
	}

	/**
	 * Each row shows the title, the creation date and a new mark from is_new, which was set while
	 * the list was built.
	 */
	private class EventAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : View.inflate(getActivity(), R.layout.list_item_event, null);
			EventData data = mList.get(position);
			((TextView) row.findViewById(R.id.event_title)).setText(data.title);
			((TextView) row.findViewById(R.id.event_date)).setText(data.create_date);
			row.findViewById(R.id.event_new).setVisibility(data.is_new ? View.VISIBLE : View.GONE);
			return row;
		}
	}
}
