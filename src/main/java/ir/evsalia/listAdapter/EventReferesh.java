package ir.evsalia.listAdapter;

/**
 * Posted on EventBus when the category mode changes; every list reloads on it.
 */
public class EventReferesh {
}
