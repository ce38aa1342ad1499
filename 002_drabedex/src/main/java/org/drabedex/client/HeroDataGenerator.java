/*
 * Fabric data-generation entrypoint that creates one pack but registers no providers on it.
 */
package org.drabedex.client;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class HeroDataGenerator implements DataGeneratorEntrypoint {
	@Override
	public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
		// The returned pack is discarded, so nothing is added to it.
		fabricDataGenerator.createPack();
	}
}
