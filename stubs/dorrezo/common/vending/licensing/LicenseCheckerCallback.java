/*
 * Stand-in for the licensing library's callback, which the licensing server's answer reaches.
 */
package dorrezo.common.vending.licensing;

public interface LicenseCheckerCallback
{
	enum ApplicationErrorCode {}

	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);
}
