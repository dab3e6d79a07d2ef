// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): only its type.
package net.minecraft;

public class class_634 {}
