// Stand-in for Flyme palette PaletteUtil: picks colours from a bitmap (androidx palette).
package com.meizu.flyme.palette;

public class PaletteUtil {
}
