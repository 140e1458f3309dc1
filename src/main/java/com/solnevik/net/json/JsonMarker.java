/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.solnevik.net.json;

public interface JsonMarker {
}
