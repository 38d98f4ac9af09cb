/*
 * Shown by MsgDialog, which opens marketLink; isForceUpgrade makes that dialog impossible to
 * dismiss.
 */
package com.solbelor.rpc.ads.model;

public class GameAdUpgrade {
	public String desc;
	public String downloadPackageName;
	public String httpLink;
	public boolean isForceUpgrade;
	public String marketLink;
	public String ownerPackageName;
	public String title;
	public int upVersion;
}
