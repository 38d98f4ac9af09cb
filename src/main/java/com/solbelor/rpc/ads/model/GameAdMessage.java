/*
 * Shown by MsgDialog as title and desc, with a download link.
 */
package com.solbelor.rpc.ads.model;

public class GameAdMessage {
	public String desc;
	public String downloadPackageName;
	public String httpLink;
	public int msgVersion;
	public String ownerPackageName;
	public String title;
}
