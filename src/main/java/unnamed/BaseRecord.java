package unnamed;

import java.io.Serializable;

/**
 * Base type of the records that hold one server entry.
 */
public class BaseRecord implements Serializable {
}
