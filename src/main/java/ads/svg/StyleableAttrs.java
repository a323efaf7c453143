package ads.svg;

/**
 * Holds an attribute id array for SVGImageView and the index of its svg entry.
 */
public abstract class StyleableAttrs {
    public static int SVGImageView_css;
    public static int SVGImageView_svg;
    public static int[] SVGImageView;

    static {
        StyleableAttrs.SVGImageView_svg = 1;
        StyleableAttrs.SVGImageView = new int[]{2130968896, 2130969533};
    }
}
