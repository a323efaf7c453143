/*
 * Lists the four runtime targets that platform detection distinguishes.
 */
package app.platform;

public enum Platform
{
	Jvm,Native,Browser,Node,
}
