// Part of the stand-in for com.devs.vectorchildfinder (stubs/com/devs/vectorchildfinder): that library
// ships its own copy of VectorDrawableCompat with public path setters; this reaches the same members
// of the androidx class from inside its package (the path class itself is private: reached by reflection).
package androidx.vectordrawable.graphics.drawable

import android.content.res.Resources
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Inflates the vector into the compat renderer itself (never the platform delegate, whose paths
 * can't be reached) and turns off its bitmap cache, so recoloured paths show on the next draw.
 */
fun inflateVectorForPaths(res: Resources, resId: Int, theme: Resources.Theme?): VectorDrawableCompat {
    val parser = res.getXml(resId)
    var type = parser.next()
    while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) type = parser.next()
    if (type != XmlPullParser.START_TAG) throw XmlPullParserException("No start tag found")
    return VectorDrawableCompat.createFromXmlInner(res, parser, Xml.asAttributeSet(parser), theme)
        .also { it.setAllowCaching(false) }
}

/** The path (a VectorDrawableCompat.VFullPath, a private class) named [name], or null. */
private fun VectorDrawableCompat.fullPath(name: String): Any? =
    getTargetByName(name)?.takeIf { it.javaClass.simpleName == "VFullPath" }

fun VectorDrawableCompat.hasPath(name: String): Boolean = fullPath(name) != null

/** Sets the fill colour of the path named [name]; does nothing when the vector has no such path. */
fun VectorDrawableCompat.setPathFillColor(name: String, color: Int) {
    val path = fullPath(name) ?: return
    path.javaClass.getDeclaredMethod("setFillColor", Int::class.javaPrimitiveType)
        .apply { isAccessible = true }
        .invoke(path, color)
    invalidateSelf()
}
