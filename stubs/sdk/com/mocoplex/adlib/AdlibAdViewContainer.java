// Stand-in for the Mocoplex Adlib SDK (not served by any registry): the app uses this type only.
package com.mocoplex.adlib;

public class AdlibAdViewContainer {
}
