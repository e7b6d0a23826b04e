package core;

/** Stand-in for the Play Core libraries' internal provider type (see di.Provider). */
public interface Provider extends internal.Provider {
}
