package com.solbelor.rpc.gamebox;

import com.solbelor.rpc.RpcClient;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.model.GameAd;

/**
 * The game-box server's call for the current featured-game ad.
 */
public enum GameBoxTransport {
	INSTANCE;

	public GameAd getGameAds(boolean isPortrait) throws RpcException {
		// The boolean is sent as "true" or "false".
		return RpcClient.fill(GameAd.class,
				RpcClient.call("/gamebox/getGameAds", "isPortrait", isPortrait));
	}
}
