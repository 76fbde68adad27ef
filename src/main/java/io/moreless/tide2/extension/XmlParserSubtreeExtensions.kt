@file:JvmName("XmlParserSubtreeExtensions")

package io.moreless.tide2.extension

import org.xmlpull.v1.XmlPullParser

/**
 * Called on a start tag: moves the parser to that element's matching end tag, skipping all its
 * children.
 */
fun XmlPullParser.skipSubtree() {
    var depth = 1
    while (depth > 0) {
        when (next()) {
            XmlPullParser.START_TAG -> depth++
            XmlPullParser.END_TAG -> depth--
            XmlPullParser.END_DOCUMENT -> return
        }
    }
}

/** Advances the parser until the current event is [type] or the document ends. */
fun XmlPullParser.skipUntilEventType(type: Int) {
    var event = eventType
    while (event != type && event != XmlPullParser.END_DOCUMENT) {
        event = next()
    }
}
