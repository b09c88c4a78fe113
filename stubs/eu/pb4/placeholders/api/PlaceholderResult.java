// Stand-in for the placeholder API's PlaceholderResult: a placeholder's text, or why it has none.
package eu.pb4.placeholders.api;

import net.minecraft.class_2561;

public final class PlaceholderResult {
    private final class_2561 text;
    private final String reason;

    private PlaceholderResult(class_2561 text, String reason) {
        this.text = text;
        this.reason = reason;
    }

    public static PlaceholderResult value(class_2561 text) {
        return new PlaceholderResult(text, null);
    }

    public static PlaceholderResult invalid(String reason) {
        return new PlaceholderResult(null, reason);
    }

    public boolean isValid() {
        return text != null;
    }

    public class_2561 text() {
        return text;
    }

    public String reason() {
        return reason;
    }
}
