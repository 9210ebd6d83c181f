/*
 * Stand-in for the licensing library's checker. The licensing server cannot be had, so every
 * check is refused.
 */
package dorrezo.common.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey)
	{
	}

	public void checkAccess(LicenseCheckerCallback callback)
	{
		callback.dontAllow();
	}

	public void onDestroy()
	{
	}
}
