package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Play services Task that RemoteConfig.fetch returns (see RemoteConfig). */
public class TaskResult<T> {
    private Boolean successful;
    private final List<CompleteListener<T>> listeners = new ArrayList<>();

    public boolean isSuccessful() { return Boolean.TRUE.equals(successful); }

    /**
     * The activity argument is ignored, unlike Play services, which removes an activity-scoped
     * listener when that activity stops.
     */
    public TaskResult<T> addOnCompleteListener(Activity activity, CompleteListener<T> listener) {
        if (successful != null) listener.onComplete(this);
        else listeners.add(listener);
        return this;
    }

    void complete(boolean ok) {
        successful = ok;
        for (CompleteListener<T> listener : listeners) listener.onComplete(this);
        listeners.clear();
    }
}
