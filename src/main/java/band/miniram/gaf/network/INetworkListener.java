package band.miniram.gaf.network;

/**
 * Result of a NetworkTask, called on the UI thread.
 */
public interface INetworkListener {
	void onResponse(INetworkResource resource);

	void onFailed();
}
