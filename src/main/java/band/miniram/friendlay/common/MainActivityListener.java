/*
 * Single callback for turning a sliding menu on or off.
 */
package band.miniram.friendlay.common;

public interface MainActivityListener {

    void setSlidingMenuEnable(boolean enable);

}
