// Stand-in for the placeholder API's PlaceholderHandler: answers one %namespace:path% placeholder.
package eu.pb4.placeholders.api;

@FunctionalInterface
public interface PlaceholderHandler {
    PlaceholderResult onPlaceholderRequest(PlaceholderContext context, String argument);
}
