/*
 * Receives a numeric result code together with an Apache HttpResponse.
 */
package band.miniram.friendlay.network;

import org.apache.http.HttpResponse;

public interface HttpCallBackActivity {
	public void HttpResponse(int result_code, HttpResponse response);

}
