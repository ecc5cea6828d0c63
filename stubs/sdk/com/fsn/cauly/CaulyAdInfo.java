// Stand-in for the Cauly ad SDK (not served by any registry): an ad request's settings.
package com.fsn.cauly;

public class CaulyAdInfo {
}
