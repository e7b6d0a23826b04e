package b6;

/**
 * Stand-in for an obfuscated library type that EffectUtils.setFourStrings takes; only the member
 * it calls. Nothing in the app calls setFourStrings.
 */
public interface m_2 {
    void n(String s);
}
