// Stand-in for the push client's server mode (not served by any registry).
package org.android.agoo.client;

public enum Mode {
	TEST, PREVIEW, TAOBAO
}
