/*
 * Constant table for the percent-layout attributes. PercentLayout_Layout lists ten attribute ids
 * from R.attr, and each int constant gives the position of its attribute within that array.
 */
package unnamed;

public final class ResourceIds {
    public static final class PercentLayoutAttrs {
        /**
         * These values are array positions, not resource ids: widthPercent 0 is the first entry
         * and aspectRatio 9 the last, with the margins at 2 through 8.
         */
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        /**
         * Order matters: moving an entry requires renumbering the matching constants above, or
         * lookups by those positions read the wrong attribute.
         */
        public static final int[] PercentLayout_Layout = new int[]{
                R.attr.layout_widthPercent,
                R.attr.layout_heightPercent,
                R.attr.layout_marginPercent,
                R.attr.layout_marginLeftPercent,
                R.attr.layout_marginTopPercent,
                R.attr.layout_marginRightPercent,
                R.attr.layout_marginBottomPercent,
                R.attr.layout_marginStartPercent,
                R.attr.layout_marginEndPercent,
                R.attr.layout_aspectRatio
        };
    }
}
