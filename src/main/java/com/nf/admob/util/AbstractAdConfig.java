/*
 * Empty abstract class with no members; it can only be subclassed.
 */
package com.nf.admob.util;

public abstract class AbstractAdConfig
{
}
