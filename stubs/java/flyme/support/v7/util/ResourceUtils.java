// Stand-in for Flyme support ResourceUtils: action bar and status bar heights.
package flyme.support.v7.util;

public class ResourceUtils {
}
