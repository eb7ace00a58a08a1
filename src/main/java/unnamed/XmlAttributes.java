/*
 * Reads styled attribute values only when the raw XML element declares the attribute in the
 * android namespace. Otherwise it returns the caller's default without consulting the TypedArray.
 */
package unnamed;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

final class XmlAttributes
{
	private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

	public static float getFloatAttribute(TypedArray typedArray, XmlPullParser parser, String attributeName, int styleableRes, float defaultValue)
	{
		return hasAttribute(parser, attributeName) ? typedArray.getFloat(styleableRes, defaultValue) : defaultValue;
	}

	public static int getIntAttribute(TypedArray typedArray, XmlPullParser parser, String attributeName, int styleableRes)
	{
		// There is no default parameter here: -1 is returned both when the attribute is absent and
		// when getInt finds no value.
		return hasAttribute(parser, attributeName) ? typedArray.getInt(styleableRes, -1) : -1;
	}

	public static int getColorAttribute(TypedArray typedArray, XmlPullParser parser, String attributeName, int styleableRes, int defaultValue)
	{
		return hasAttribute(parser, attributeName) ? typedArray.getColor(styleableRes, defaultValue) : defaultValue;
	}

	public static boolean hasAttribute(XmlPullParser parser, String attributeName)
	{
		return parser.getAttributeValue(ANDROID_SCHEMA, attributeName) != null;
	}
}
