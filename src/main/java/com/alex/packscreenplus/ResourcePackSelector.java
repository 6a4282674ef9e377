/*
 * Fabric common entry point whose onInitialize does nothing; it only supplies the mod id and the
 * logger other classes warn through.
 */
package com.alex.packscreenplus;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePackSelector implements ModInitializer {

	public static final String MOD_ID = "resource-pack-selector";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
	}
}
