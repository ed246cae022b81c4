/*
 * An options type with no members, which requests store and return as is.
 */
package options;

public class Options {
}
