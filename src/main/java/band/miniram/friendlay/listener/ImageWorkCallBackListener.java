/*
 * Callback that hands a finished Bitmap back to the implementer.
 */
package band.miniram.friendlay.listener;

import android.graphics.Bitmap;

public interface ImageWorkCallBackListener
{
	void onCallBackBitMap(Bitmap bitmap);
}
