// Stand-in for the security component's initializer (not served by any registry).
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public interface IInitializeComponent {
	/** Answers 0 on success. */
	int initialize(Context context) throws SecException;
}
