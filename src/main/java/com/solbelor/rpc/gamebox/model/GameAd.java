/*
 * Plain mutable holder of one game ad's fields, with no behavior.
 */
package com.solbelor.rpc.gamebox.model;

import java.util.List;

public class GameAd {
	public int fps;
	public int numberofimages;
	public String marketlink;
	public List<String> imagelinks;
	public int version;
}
