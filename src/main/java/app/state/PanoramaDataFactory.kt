/*
 * Parses an XMP metadata string into a PanoramaData by reading the GPano attributes of the first
 * rdf:Description element, under x:xmpmeta and rdf:RDF, that declares xmlns:GPano. parseXmpString
 * builds a pull parser with namespace processing off, so prefixed names such as "rdf:RDF" are
 * matched as plain element and attribute names. It then hands the parser to parsePanoramaData,
 * which walks down the tree. That function uses skipTag to consume any subtree it does not want.
 * parsePanoramaDataTag reads the attributes of the current tag without moving the parser. Any
 * exception ends in a logged null.
 */
package app.state

import android.util.Log
import android.util.Xml
import com.bradaro.gallerysdk.models.PanoramaData
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParserException

@Throws(XmlPullParserException::class, IOException::class)
fun parsePanoramaData(parser: XmlPullParser): PanoramaData? {
    // Precondition: the parser must already sit on the x:xmpmeta start tag, which parseXmpString
    // ensures with nextTag; otherwise this throws XmlPullParserException.
    parser.require(START_TAG, null, "x:xmpmeta")

    // Every child start tag is fully consumed, either by skipTag or by the inner loop. So the
    // first END_TAG that next() returns at this level is the one closing x:xmpmeta.
    while (parser.next() != END_TAG) {
        // Text and whitespace events between children are ignored.
        if (parser.eventType != START_TAG) continue
        if (parser.name == "rdf:RDF") {
            parser.require(START_TAG, null, "rdf:RDF")
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                if (parser.name == "rdf:Description") {
                    // parsePanoramaDataTag leaves the parser on the Description start tag. On
                    // success the function returns at once, leaving the rest of the document
                    // unread.
                    val panorama = parsePanoramaDataTag(parser)
                    if (panorama != null)
                        return panorama
                    // A Description without GPano is still unconsumed, so its subtree must be
                    // skipped before the loop can continue.
                    skipTag(parser)
                } else
                    skipTag(parser)
            }
        } else
            skipTag(parser)
    }
    // Reached when no rdf:Description under rdf:RDF declares xmlns:GPano.
    return null
}

@Throws(XmlPullParserException::class, IOException::class)
private fun parsePanoramaDataTag(parser: XmlPullParser): PanoramaData? {
    // Only a Description that carries the xmlns:GPano attribute qualifies. Without it, null is
    // returned and the caller moves on to the next Description.
    parser.getAttributeValue(null, "xmlns:GPano") ?: return null

    // Each attribute is read on its own with a fallback of false, 0, 0f or null, so a missing or
    // bad value never discards the whole result. toBoolean yields true only for "true" in any
    // case; for example "yes" gives false.
    val usePanoramaViewer = try {
        parser.getAttributeValue(null, "GPano:UsePanoramaViewer")?.toBoolean() ?: false
    } catch (_: Exception) { false }
    val captureSoftware = try {
        parser.getAttributeValue(null, "GPano:CaptureSoftware")
    } catch (_: Exception) { null }
    val stitchingSoftware = try {
        parser.getAttributeValue(null, "GPano:StitchingSoftware")
    } catch (_: Exception) { null }
    val projectionType = try {
        parser.getAttributeValue(null, "GPano:ProjectionType")
    } catch (_: Exception) { null }
    val poseHeadingDegrees = try {
        parser.getAttributeValue(null, "GPano:PoseHeadingDegrees")?.toFloatOrNull() ?: 0f
    }  catch (_: Exception) { 0f }
    val posePitchDegrees = try {
        parser.getAttributeValue(null, "GPano:PosePitchDegrees")?.toFloatOrNull() ?: 0f
    } catch (_: Exception) { 0f }
    val poseRollDegrees = try {
        parser.getAttributeValue(null, "GPano:PoseRollDegrees")?.toFloatOrNull() ?: 0f
    } catch (_: Exception) { 0f }
    // Integer fields reject fractions: a value of "45.5" makes toIntOrNull return null, so the
    // heading becomes 0.
    val initialViewHeadingDegrees = try {
        parser.getAttributeValue(null, "GPano:InitialViewHeadingDegrees")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val initialViewPitchDegrees = try {
        parser.getAttributeValue(null, "GPano:InitialViewPitchDegrees")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val initialViewRollDegrees = try {
        parser.getAttributeValue(null, "GPano:InitialViewRollDegrees")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val initialHorizontalFOVDegrees = try {
        parser.getAttributeValue(null, "GPano:InitialHorizontalFOVDegrees")?.toFloatOrNull() ?: 0f
    } catch (_: Exception) { 0f }
    val initialVerticalFOVDegrees = try {
        parser.getAttributeValue(null, "GPano:InitialVerticalFOVDegrees")?.toFloatOrNull() ?: 0f
    } catch (_: Exception) { 0f }
    val firstPhotoDate = try {
        parser.getAttributeValue(null, "GPano:FirstPhotoDate")
    } catch (_: Exception) { null }
    val lastPhotoDate = try {
        parser.getAttributeValue(null, "GPano:LastPhotoDate")
    } catch (_: Exception) { null }
    val sourcePhotosCount = try {
        parser.getAttributeValue(null, "GPano:SourcePhotosCount")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val exposureLockUsed = try {
        parser.getAttributeValue(null, "GPano:ExposureLockUsed")?.toBoolean() ?: false
    } catch (_: Exception) { false }
    val croppedAreaImageWidthPixels = try {
        parser.getAttributeValue(null, "GPano:CroppedAreaImageWidthPixels")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val croppedAreaImageHeightPixels = try {
        parser.getAttributeValue(null, "GPano:CroppedAreaImageHeightPixels")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val fullPanoWidthPixels = try {
        parser.getAttributeValue(null, "GPano:FullPanoWidthPixels")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val fullPanoHeightPixels = try {
        parser.getAttributeValue(null, "GPano:FullPanoHeightPixels")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val croppedAreaLeftPixels = try {
        parser.getAttributeValue(null, "GPano:CroppedAreaLeftPixels")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val croppedAreaTopPixels = try {
        parser.getAttributeValue(null, "GPano:CroppedAreaTopPixels")?.toIntOrNull() ?: 0
    } catch (_: Exception) { 0 }
    val initialCameraDolly = try {
        parser.getAttributeValue(null, "GPano:InitialCameraDolly")?.toFloatOrNull() ?: 0f
    } catch (_: Exception) { 0f }

    // The arguments are positional, so their order must match the PanoramaData constructor's
    // parameter order.
    return PanoramaData(usePanoramaViewer, captureSoftware, stitchingSoftware,
        projectionType, poseHeadingDegrees, posePitchDegrees, poseRollDegrees,
        initialViewHeadingDegrees, initialViewPitchDegrees, initialViewRollDegrees,
        initialHorizontalFOVDegrees, initialVerticalFOVDegrees, firstPhotoDate,
        lastPhotoDate, sourcePhotosCount, exposureLockUsed, croppedAreaImageWidthPixels,
        croppedAreaImageHeightPixels, fullPanoWidthPixels, fullPanoHeightPixels,
        croppedAreaLeftPixels, croppedAreaTopPixels, initialCameraDolly
    )
}

// Skips the current element together with all of its nested children.
@Throws(XmlPullParserException::class, IOException::class)
private fun skipTag(parser: XmlPullParser) {
    // Precondition: the parser must be on a START_TAG, because the depth count starts at 1 for
    // that open element.
    if (parser.eventType != START_TAG) {
        throw IllegalStateException()
    }
    // Trace for <a><b/></a> starting on a: b's start gives 2, b's end gives 1, and a's end gives
    // 0. The loop then stops with the parser on a's END_TAG, which lets the caller's next()
    // continue with a's next sibling.
    var depth = 1
    while (depth != 0) {
        when (parser.next()) {
            END_TAG -> depth--
            START_TAG -> depth++
        }
    }
}

/**
 * Returns null both when the XML is malformed and when no GPano Description exists; only the first
 * case is logged as an error.
 */
fun String.parseXmpString(): PanoramaData? {
    return try {
        val parser = Xml.newPullParser()
        // With namespaces off, names keep their prefixes, and every lookup in this file relies on
        // that.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser detect the encoding from the input.
        parser.setInput(this.byteInputStream(), null)
        // Moves past any prolog and whitespace onto the root start tag. It throws if text comes
        // first, and that exception ends in the catch below.
        parser.nextTag()
        parsePanoramaData(parser).also {
            if (it != null) Log.d("PanoramaDataFactory", it.toString())
        }
    } catch (e: Exception) {
        Log.e("PanoramaDataFactory", "Parsing Failed:", e)
        null
    }
}
