package unnamed;

/** Receives a request's result as a code and a message. */
public interface ResponseListener {
    void onResult(String code, String message);
}
