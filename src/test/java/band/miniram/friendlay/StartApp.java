package band.miniram.friendlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from its launcher with the Band data file named by
 * -Dband.data, until it rests, then prints the screen in front with its visible text and saves a
 * picture of its window to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		if (System.getProperty(com.campmobile.android.bandsdk.BandManager.DATA_PROPERTY) == null) {
			throw new IllegalArgumentException("name a Band data file: -Dband.data=stubs/band-example.json");
		}
		host.launch(IntroActivity.class, null);
		Activity top = null;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 3000) {
			host.run(50);
			Thread.sleep(20);
			if (host.top() != top) {
				top = host.top();
				quietSince = System.currentTimeMillis();
			}
		}
		View window = top.getWindow().getDecorView();
		System.out.println("Screen: " + top.getClass().getName());
		for (String text : texts(window)) {
			System.out.println("  " + text);
		}
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}
}
