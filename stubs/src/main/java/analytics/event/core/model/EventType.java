/*
 * Stand-in for the app's analytics service: the kinds of event reported.
 */
package analytics.event.core.model;

public enum EventType {
    Page,
    Action
}
