/*
 * Declares an empty package-private abstract class with no members.
 */
package app.paths;

abstract class InternalPathHelper
{
}
