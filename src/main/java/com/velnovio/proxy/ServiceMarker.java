/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.velnovio.proxy;

public interface ServiceMarker {
}
