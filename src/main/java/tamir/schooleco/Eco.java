/*
 * Subclass of SchoolEco that adds nothing and inherits its initializer and static helpers.
 */
package tamir.schooleco;

public class Eco extends SchoolEco {
}
