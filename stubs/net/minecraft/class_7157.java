// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157): only its type, which the command callback names.
package net.minecraft;

public interface class_7157 {}
