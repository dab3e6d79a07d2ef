// Stand-in for Fabric API's PacketSender: only its type, which the join events name.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
