/*
 * Stand-in for the licensing library's obfuscator; the refusing checker stores nothing to hide.
 */
package dorrezo.common.vending.licensing;

public class AESObfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
