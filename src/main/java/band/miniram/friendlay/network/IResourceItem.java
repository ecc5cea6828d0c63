/*
 * Declares no members, so implementing it adds no methods.
 */
package band.miniram.friendlay.network;

public interface IResourceItem {
}
