package band.miniram.gaf.network;

/**
 * One HTTP request as NetworkTask runs it.
 */
public interface INetworkResource {
	String getName();

	String getURL();

	StringBuffer getHtml();

	/** The form-encoded body. */
	String getRequestContent();

	/** A file to upload as multipart/form-data, or null for a plain form POST. */
	String getMultipartContentPath();

	/** The form field name of the uploaded file. */
	String getImgKey();

	Object getData();

	void onPreExecute();

	void onPostExecute();

	/** Takes the reply body; called off the UI thread. */
	void setResponseContent(String content);
}
