// Stand-in for the security component's exception (not served by any registry).
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
	public SecException(String message) {
		super(message);
	}
}
