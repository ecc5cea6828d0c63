/*
 * A full-screen dialog with a translucent theme and a clear window background around a grid of
 * stickers; each name doubles as a drawable resource name, looked up at run time.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.menu.Chatting;
import band.miniram.gaf.base.BaseDialog;

/**
 * The chat's sticker picker: a grid of the 40 stickers (m_001..m_020, f_001..f_020). A tap
 * reports the sticker's name and closes the picker.
 */
public class StickerDialog extends BaseDialog {

	private static final String[] NAMES = new String[40];

	static {
		// Fills both halves at once: i = 0 gives m_001 at index 0 and f_001 at 20; i = 19 gives
		// m_020 at 19 and f_020 at 39.
		for (int i = 0; i < 20; i++) {
			NAMES[i] = String.format("m_%03d", i + 1);
			NAMES[i + 20] = String.format("f_%03d", i + 1);
		}
	}

	private Chatting.StickerCallbackListener mListener;

	public StickerDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_sticker);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		GridView grid = (GridView) findViewById(R.id.sticker_grid);
		grid.setAdapter(new StickerAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap only closes the picker.
				if (mListener != null) {
					mListener.onStickerImageName(NAMES[position]);
				}
				dismiss();
			}
		});
		// A tap on the surrounding layout closes the picker without reporting a sticker.
		findViewById(R.id.sticker_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * May be set or replaced at any time after construction; the grid reads it at each tap.
	 */
	public void setCallbackListener(Chatting.StickerCallbackListener listener) {
		mListener = listener;
	}

	private class StickerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled ImageView when the grid offers one; getIdentifier returns 0 when
			// no drawable has the name.
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			view.setImageResource(getContext().getResources().getIdentifier(NAMES[position], "drawable",
					getContext().getPackageName()));
			return view;
		}
	}
}
