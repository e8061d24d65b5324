/*
 * Progress message published on the event bus while a website is checked, carrying the site's id,
 * name and the stage reached; it has no setters.
 */
package app2date.event;

import java.util.UUID;

public class CoreEvent {

    public enum EventType {
        CONNECTING, CONNECTED, READING, PARSING, PARSING_COMPLETE, FINISHED
    };

    private EventType type;
    private UUID uuid;
    private String name;

    public CoreEvent(UUID uuid, String name, EventType type) {
        this.uuid = uuid;
        this.name = name;
        this.type = type;
    }

    public EventType getEventType() {
        return type;
    }

    @Override
    public String toString() {
        return "[CoreEvent: uuid=" + uuid + ", name=" + name + ", type=" + type + "]";
    }

    public UUID getId() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
