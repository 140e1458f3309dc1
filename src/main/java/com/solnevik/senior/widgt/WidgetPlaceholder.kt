/*
 * Declares an empty class that has no members and no behaviour.
 */
package com.solnevik.senior.widgt

class WidgetPlaceholder {
}
