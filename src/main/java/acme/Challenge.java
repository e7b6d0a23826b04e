package acme;

import core.JsonResource;
import core.ResourceStatus;
import core.Session;
import errors.AuthorizationFailedException;
import util.JsonData;

/**
 * A {@link Challenge} represents a challenge offered by the server, backed by its JSON data.
 */
public class Challenge extends JsonResource {

    /**
     * Creates a new {@link Challenge}.
     *
     * @param session {@link Session} to use
     * @param data Input data, received from the server.
     */
    public Challenge(Session session, JsonData data) {
        // The location is taken from this data's url, so the url check in setJson passes for the
        // initial data.
        super(data.get("url").asUrl(), session);
        // This runs the subclass's isValidType during construction, so the initial data must
        // already have the right type.
        setJson(data); // Initialization
    }

    /**
     * Checks that the challenge type is valid and its url hasn't changed, then stores the data.
     * If a check fails, an {@link AuthorizationFailedException} is thrown.
     *
     * @param data Provided data as JSON Object
     */
    @Override
    public final void setJson(JsonData data) {
        String type = data.get("type").asString();
        if (!isValidType(type)) {
            throw new AuthorizationFailedException(
                "incompatible type " + type + " for this challenge");
        }
        // The url must match the location fixed at construction, so later data cannot move the
        // challenge.
        if (!data.get("url").asString().equals(location.toString())) {
            throw new AuthorizationFailedException("challenge has changed its location");
        }
        super.setJson(data);
    }

    /**
     * Tells if this class can handle the given challenge type.
     *
     * @param type The type of the challenge, used for validating the challenge.
     */
    public boolean isValidType(String type) {
        // The base class accepts any non-blank type; subclasses narrow this to one exact string.
        return (type != null) && !type.trim().isEmpty();
    }

    /**
     * Gets the current {@link ResourceStatus} of this {@link Challenge} from its data.
     *
     * @return Status of the {@link Challenge}
     */
    public final ResourceStatus getStatus() {
        return getJson().get("status").asStatus();
    }

}
