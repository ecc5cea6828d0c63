/*
 * Sends request classes to the test server from server(), whose in-memory backend the tests read
 * and change directly. Before each test, Config points at that server and two members are
 * registered; every call here is made as Ann with the session key otherMember returned for her.
 * send waits for the callback, fails the test unless the reply succeeded, and returns the result
 * typed as the request class.
 */
package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import band.miniram.friendlay.api.GetMemInfo;
import band.miniram.friendlay.api.GetPhotoList;
import band.miniram.friendlay.api.SetCandy;
import band.miniram.friendlay.api.SetError;
import band.miniram.friendlay.api.SetReqFBfriends;
import band.miniram.friendlay.api.SetSendCandy;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.InputDialog;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The public requests no screen uses, each through AbstractResource to the replacement; and InputDialog. */
public class PublicCallsTest extends AppTest {

	private String me, bob, session;

	@Before
	public void member() throws Exception {
		Config.getInstance(app).load();
		Config.put("API_SERVER_URL", server().base);
		me = person("ann");
		bob = person("bob");
		otherMember(bob, "Bob");
		// Only Ann's session key is kept, since every request in these tests is made as her.
		session = otherMember(me, "Ann", bob, "Bob");
	}

	@SuppressWarnings("unchecked")
	private <T extends AbstractResource> T send(T res) {
		IResource[] result = new IResource[1];
		res.request(r -> result[0] = r);
		host.until("the reply", () -> result[0] != null);
		// The server's error message becomes the assertion message, so a failed call shows why.
		assertTrue(result[0].getErrorMsg(), result[0].isSuccessed());
		return (T) result[0];
	}

	@Test
	public void memberInfoAsNumbers() {
		GetMemInfo info = send(new GetMemInfo(me, session, "reg-1", "phone"));
		assertEquals("Ann", info.mem_name);
		assertEquals(0, info.message_new);
		// The registration id passed in the request is stored on the member on the server.
		assertEquals("reg-1", server().backend.member(me).regId);
	}

	@Test
	public void aFriendsPhotos() {
		GetPhotoList photos = send(new GetPhotoList(me, session, bob));
		assertEquals(0, photos.mList.size());
		// Setting the friend's image in the backend directly makes the second request return it as
		// the single photo.
		server().backend.member(me).friends.get(bob).image = "http://pic/bob";
		assertEquals("http://pic/bob", send(new GetPhotoList(me, session, bob)).mList.get(0));
	}

	@Test
	public void theFriendCountAfterASync() {
		// Bob is Ann's only listed friend, so the reply counts 1.
		assertEquals("1 Band friends are on your list.", send(new SetReqFBfriends(me, session)).msg);
	}

	@Test
	public void anErrorReport() {
		// The count is taken before sending, so earlier entries in the shared log do not matter;
		// exactly one new entry holding the bad text is expected.
		int before = server().backend.errorLog.size();
		send(new SetError("{bad", "http://x/y", "a=1"));
		assertEquals(before + 1, server().backend.errorLog.size());
		assertTrue(server().backend.errorLog.get(before).contains("{bad"));
	}

	/** SetCandy and SetSendCandy both set the count at /member/setCandy. */
	@Test
	public void theCandyCountIsSet() {
		assertEquals(2, send(new SetCandy(me, session, "2")).candy_count);
		assertEquals(3, send(new SetSendCandy(me, session, "3")).candy_count);
		// Both requests write the same server field, so the later value, 3, is what remains.
		assertEquals(3, server().backend.member(me).candy);
	}

	/** The input dialog takes text and, on a tap outside its field, hands it to its listener and closes. */
	@Test
	public void theInputDialogTakesTextAndClosesOutside() {
		// A running activity is built to host the dialog.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InputDialog dialog = new InputDialog(activity);
		StringBuilder taken = new StringBuilder();
		dialog.setListener(v -> taken.append(((EditText) v).getText()));
		dialog.show();
		// The host runs for 600 after show so the dialog is fully shown before its field is
		// filled.
		host.run(600);
		((EditText) dialog.findViewById(R.id.dlg_input_edit)).setText("hello");
		// A click on the layout around the field counts as the tap outside, which must pass the
		// field's text to the listener and close the dialog.
		dialog.findViewById(R.id.input_edit_layout).performClick();
		assertEquals("hello", taken.toString());
		assertFalse(dialog.isShowing());
	}
}
