// Stand-in for the security component's static data encryption (not served by any registry).
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataEncryptComponent {
	/** Encrypts data under the key named keyName; mode 16 is AES-128. Answers Base64 text. */
	String staticSafeEncrypt(int mode, String keyName, String data, String authCode) throws SecException;
}
