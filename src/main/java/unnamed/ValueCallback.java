package unnamed;

/** Told to reload after a new payment request. */
public interface ValueCallback {
    void update(Object first, Object second, Object third);
}
