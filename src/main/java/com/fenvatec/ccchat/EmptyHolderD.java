/*
 * A public final class with no fields, methods or constructors.
 */
package com.fenvatec.ccchat;

public final class EmptyHolderD {}
