// Stand-in for the security component (not served by any registry): its initializer answers 0 and
// its static data encryption really encrypts, AES-128 under a key made from the key name (the MD5 of
// the name), as Base64 text. cipher() is shared with the stand-in log server, which decrypts.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
	private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static SecurityGuardManager getInstance(Context context) {
		return INSTANCE;
	}

	public static IInitializeComponent getInitializer() {
		return new IInitializeComponent() {
			@Override
			public int initialize(Context context) {
				return 0;
			}
		};
	}

	public IStaticDataEncryptComponent getStaticDataEncryptComp() {
		return new IStaticDataEncryptComponent() {
			@Override
			public String staticSafeEncrypt(int mode, String keyName, String data, String authCode)
					throws SecException {
				if (mode != 16 || data == null) {
					throw new SecException("Unsupported mode " + mode + " or no data.");
				}
				try {
					byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, keyName).doFinal(data.getBytes(UTF8));
					return Base64.getEncoder().encodeToString(encrypted);
				} catch (SecException e) {
					throw e;
				} catch (Exception e) {
					throw new SecException(e.toString());
				}
			}
		};
	}

	/** An AES cipher under the key made from keyName, which must not be empty. */
	public static Cipher cipher(int cipherMode, String keyName) throws Exception {
		if (keyName == null || keyName.isEmpty()) {
			throw new SecException("No key name.");
		}
		byte[] key = MessageDigest.getInstance("MD5").digest(keyName.getBytes(UTF8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(cipherMode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
