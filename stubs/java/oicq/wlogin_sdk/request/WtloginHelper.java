// Stand-in for the QQ wlogin SDK's helper: only the constructor that LoginHelper calls.
package oicq.wlogin_sdk.request;

import android.content.Context;

public class WtloginHelper {
	protected Context mContext;

	public WtloginHelper(Context context) {
		mContext = context;
	}
}
