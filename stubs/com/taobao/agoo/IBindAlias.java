// Stand-in for the push client's alias callback (not served by any registry).
package com.taobao.agoo;

public interface IBindAlias {
	void onSuccess();

	void onFailure(String errorId);
}
