// Stand-in for Flyme support NavigationBarUtils: navigation bar colour and size helpers.
package flyme.support.v7.util;

public class NavigationBarUtils {
}
