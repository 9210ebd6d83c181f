/*
 * Stand-in for the licensing library's policy; the refusing checker asks nothing of it.
 */
package dorrezo.common.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
