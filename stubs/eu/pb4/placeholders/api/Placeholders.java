// Stand-in for the placeholder API's Placeholders: registered handlers, and a text's
// %namespace:path% placeholders replaced by their results (an unknown or invalid one stays as typed).
package eu.pb4.placeholders.api;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class Placeholders {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+:[a-z0-9_./-]+)%");
    private static final Map<class_2960, PlaceholderHandler> HANDLERS = new HashMap<>();

    public static void register(class_2960 identifier, PlaceholderHandler handler) {
        HANDLERS.put(identifier, handler);
    }

    public static class_2561 parseText(class_2561 text, PlaceholderContext context) {
        Matcher matcher = PLACEHOLDER.matcher(text.getString());
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            PlaceholderHandler handler = HANDLERS.get(class_2960.method_12829(matcher.group(1)));
            // Every handler gets a null argument, while the placeholder API passes a placeholder's
            // argument text to its handler.
            PlaceholderResult result = handler == null ? PlaceholderResult.invalid("Unknown placeholder") : handler.onPlaceholderRequest(context, null);
            matcher.appendReplacement(out, Matcher.quoteReplacement(result.isValid() ? result.text().getString() : matcher.group()));
        }
        matcher.appendTail(out);
        // The result is plain text, so styles of the input and of each result are lost.
        return class_2561.method_43470(out.toString());
    }
}
