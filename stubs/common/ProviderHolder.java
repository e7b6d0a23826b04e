package common;

/** Stand-in for the Play Core libraries' internal lazy holder (see core.ProviderHolders). */
public interface ProviderHolder extends core.ProviderHolder {
}
