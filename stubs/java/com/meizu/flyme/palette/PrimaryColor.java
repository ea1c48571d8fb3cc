// Stand-in for Flyme palette PrimaryColor: primary colour of a bitmap.
package com.meizu.flyme.palette;

public class PrimaryColor {
}
