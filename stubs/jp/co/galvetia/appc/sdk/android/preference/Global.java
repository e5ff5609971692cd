/*
 * Stand-in for the ad SDK's Global (not in the first commit): the lock that AppControler.procGID holds.
 */
package jp.co.galvetia.appc.sdk.android.preference;

public class Global {
	public static final Object lock = new Object();
}
