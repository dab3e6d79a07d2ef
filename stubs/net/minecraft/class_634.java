// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): only its type, which the join event names.
package net.minecraft;

public class class_634 {}
