/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalnelia.aclass.pen;

public class PenMarker {
}
