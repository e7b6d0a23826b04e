package core;

/** Stand-in for the split install library's internal lazy holder: supplies one object. */
public interface ProviderHolder {
    Object get();
}
