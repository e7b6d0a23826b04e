package util;

/**
 * Stand-in for an unidentified library type that EffectUtils.setFourStrings takes: it receives
 * strings one at a time; only the member it calls. Nothing in the app calls setFourStrings.
 */
public interface StringSink {
    void add(String s);
}
