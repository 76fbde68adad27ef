@file:JvmName("XmlParserSubtreeExtensions")

package io.moreless.tide2.extension

import org.xmlpull.v1.XmlPullParser

/**
 * Skips the element the parser is on (it must be on its start tag) with everything inside it; the parser is left
 * on the element's end tag.
 */
fun XmlPullParser.skipSubtree() {
    check(eventType == XmlPullParser.START_TAG)
    var depth = 1
    while (depth > 0) {
        when (next()) {
            XmlPullParser.START_TAG -> depth++
            XmlPullParser.END_TAG -> depth--
            XmlPullParser.END_DOCUMENT -> return
        }
    }
}
