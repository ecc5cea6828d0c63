/*
 * Result of a request: success flag, error code and message, list, data, and a key-value store.
 */
package band.miniram.friendlay.network;

import java.util.List;

public interface IResource {
	boolean isSuccessed();
	List getList();
	String getErrorCode();
	String getErrorMsg();
	void put(String key, Object value);
	Object get(String key);
	Object getData();
}
