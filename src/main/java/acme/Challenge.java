package acme;

import org.shredzone.acme4j.AcmeJsonResource;
import org.shredzone.acme4j.Login;
import org.shredzone.acme4j.Status;
import org.shredzone.acme4j.exception.AcmeProtocolException;
import org.shredzone.acme4j.toolbox.JSON;

/**
 * A {@link Challenge} represents a challenge offered by the server, backed by its JSON data.
 */
public class Challenge extends AcmeJsonResource {

    /**
     * Creates a new {@link Challenge}.
     *
     * @param login {@link Login} to use
     * @param data Input data, received from the server.
     */
    public Challenge(Login login, JSON data) {
        // The location is taken from this data's url, so the url check in setJSON passes for the
        // initial data.
        super(login, data.get("url").asURL());
        // This runs the subclass's isValidType during construction, so the initial data must
        // already have the right type.
        setJSON(data); // Initialization
    }

    /**
     * Checks that the challenge type is valid and its url hasn't changed, then stores the data.
     * If a check fails, an {@link AcmeProtocolException} is thrown.
     *
     * @param data Provided data as JSON Object
     */
    @Override
    public final void setJSON(JSON data) {
        String type = data.get("type").asString();
        if (!isValidType(type)) {
            throw new AcmeProtocolException(
                "incompatible type " + type + " for this challenge");
        }
        // The url must match the location fixed at construction, so later data cannot move the
        // challenge.
        if (!data.get("url").asString().equals(getLocation().toString())) {
            throw new AcmeProtocolException("challenge has changed its location");
        }
        super.setJSON(data);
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
     * Gets the current {@link Status} of this {@link Challenge} from its data.
     *
     * @return Status of the {@link Challenge}
     */
    public final Status getStatus() {
        return getJSON().get("status").asStatus();
    }

}
