package app.flags;

/**
 * Immutable pair of a string value and a boolean enabled flag.
 */
public final class FlaggedString {

	public final boolean enabled;

	public final String value;

	public FlaggedString(boolean enabled, String value) {
		this.value = value;
		this.enabled = enabled;
	}

}
