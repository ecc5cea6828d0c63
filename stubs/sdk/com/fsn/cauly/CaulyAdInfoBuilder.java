// Stand-in for the Cauly ad SDK (not served by any registry).
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
	public CaulyAdInfoBuilder(String appCode) {
	}

	public CaulyAdInfoBuilder effect(String effect) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo();
	}
}
