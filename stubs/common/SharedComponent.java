package common;

/** Stand-in for the Play Core libraries' shared component; the fragments only cast to it. */
public interface SharedComponent {
}
