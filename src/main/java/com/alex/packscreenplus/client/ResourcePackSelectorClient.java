/*
 * Fabric client entry point; onInitializeClient registers nothing and does no work.
 */
package com.alex.packscreenplus.client;

import net.fabricmc.api.ClientModInitializer;

public class ResourcePackSelectorClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
	}
}
