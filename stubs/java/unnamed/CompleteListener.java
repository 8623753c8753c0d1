package unnamed;

/** Stand-in for the Play services OnCompleteListener (see RemoteConfig). */
public interface CompleteListener<T> {
    void onComplete(TaskResult<T> task);
}
