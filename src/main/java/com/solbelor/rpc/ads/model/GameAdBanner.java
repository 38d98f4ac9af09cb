/*
 * One exit-dialog row; RpcClient.fill sets each field from the same-named key.
 */
package com.solbelor.rpc.ads.model;

public class GameAdBanner {
	public String packageName;
	public String name;
	public String desc;
	public String iconLink;
	public String marketLink;
	public String httpLink;
}
