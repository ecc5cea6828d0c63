package band.miniram.friendlay.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Sound effects by key. A sound asked for while it still loads plays once it has loaded; an
 * unknown key plays nothing. isPlay is true for the length of the last sound played.
 */
public class SoundPull {

	private final Context mContext;
	private final SoundPool mPool;
	private final HashMap<String, Integer> mSounds = new HashMap<String, Integer>();
	private final HashMap<Integer, Long> mLengths = new HashMap<Integer, Long>();
	private final HashSet<Integer> mPending = new HashSet<Integer>();
	private long mPlayingUntil;

	public SoundPull(Context context) {
		mContext = context;
		mPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
		mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (status == 0 && mPending.remove(sampleId)) {
					play(sampleId);
				}
			}
		});
	}

	public void addSoundEvent(String key, int rawRes) {
		int id = mPool.load(mContext, rawRes, 1);
		mSounds.put(key, id);
		mLengths.put(id, length(rawRes));
	}

	public void onSoundEvent(String key) {
		Integer id = mSounds.get(key);
		if (id != null && !play(id)) {
			mPending.add(id);
		}
	}

	public boolean isPlay() {
		return SystemClock.uptimeMillis() < mPlayingUntil;
	}

	private boolean play(int id) {
		if (mPool.play(id, 1f, 1f, 1, 0, 1f) == 0) {
			return false;
		}
		mPlayingUntil = SystemClock.uptimeMillis() + mLengths.get(id);
		return true;
	}

	/** The sound's length in ms, 0 when it cannot be read. */
	private long length(int rawRes) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		AssetFileDescriptor fd = null;
		try {
			fd = mContext.getResources().openRawResourceFd(rawRes);
			retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : Long.parseLong(ms);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
			try {
				if (fd != null) {
					fd.close();
				}
			} catch (Exception e) {
				// nothing to free
			}
		}
	}
}
