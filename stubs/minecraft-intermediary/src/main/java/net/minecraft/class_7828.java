// Stand-in for Minecraft's player list removal packet: drops players from the client's tab list.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public record class_7828(List<UUID> profileIds) implements class_2596<Object> {
}
