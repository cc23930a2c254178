// Stand-in for Forge 47 in this mod's host: only what the mod and the console use.
package net.minecraftforge.eventbus.api;

public class Event {
}
