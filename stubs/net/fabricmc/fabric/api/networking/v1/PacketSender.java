// Stand-in for Fabric API's PacketSender: only its type.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
